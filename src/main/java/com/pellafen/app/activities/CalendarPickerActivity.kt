/*
 * Lets the user pick one day on a calendar view and hands it back to the caller. createIntent
 * stores a CalendarPickerResult under the date extra key, and onCreate reads it back and seeds the
 * view through selectDate. The done button sends a new result under that same key with RESULT_OK,
 * and getResultFromIntent unpacks it. selectDate has an effect only once onCreate has inflated the
 * binding.
 */
package com.pellafen.app.activities

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.google.android.gms.ads.AdView
import com.squareup.timessquare.CalendarPickerView
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import app.binding.CalendarPickerBinding
import app.media.TimeProvider
import java.util.Calendar
import java.util.Date

class CalendarPickerActivity : BillingActivity() {

    private var binding: CalendarPickerBinding? = null

    /**
     * Member updates from the billing base class are ignored on this screen.
     */
    override fun onMemberUpdated(member: Member) {
    }


    /**
     * Re-initialises the view on each call. The selectable window is recomputed from the current
     * time, one year either side, and widened to include startDate when it lies outside.
     */
    fun selectDate(startDate:Date){
        val nextYear = Calendar.getInstance()
        nextYear.time = TimeProvider.getInstance().now()
        nextYear.add(Calendar.YEAR, 1)

        val lastYear = Calendar.getInstance()
        lastYear.time = TimeProvider.getInstance().now()
        lastYear.add(Calendar.YEAR, -1)

        // Example: a startDate two years in the past lowers the lower bound to that date, while
        // the upper bound stays one year ahead of now.
        if (startDate.before(lastYear.time)) {
            lastYear.time = startDate
        }
        // A startDate at or past the upper bound moves that bound to one day after it, which keeps
        // startDate strictly before the end of the range.
        if (!startDate.before(nextYear.time)) {
            nextYear.time = startDate
            nextYear.add(Calendar.DATE, 1)
        }

        val today = ArrayList<Date>()
        today.add(startDate)

        // While binding is still null the whole chain is skipped and the view is not touched.
        binding?.calendarView
            ?.init(lastYear.time, nextYear.time)
            ?.inMode(CalendarPickerView.SelectionMode.SINGLE)
            ?.withSelectedDates(today)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CalendarPickerBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        setSupportActionBar(binding!!.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_baseline_close_24);

        // Without the extra the picker opens on the current time. An extra that is present but
        // yields null is also mapped to now by the fallback below.
        val dateResult = if (intent.hasExtra("com.oxymob.oxygen.EXTRA_DATE")) {
            // The typed getter only exists from API 33 on
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra("com.oxymob.oxygen.EXTRA_DATE", CalendarPickerResult::class.java)
            } else {
                intent.getParcelableExtra<CalendarPickerResult>("com.oxymob.oxygen.EXTRA_DATE")
            }
        } else{
            CalendarPickerResult(TimeProvider.getInstance().now())
        }

        binding!!.calendarView.decorators = emptyList()
        binding!!.calendarView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

        val startDate = dateResult?.startDate ?: TimeProvider.getInstance().now()
        selectDate(startDate)

        binding!!.doneButton.setOnClickListener {
            // In SINGLE mode the selection holds one date, so start and end come out equal and the
            // result's hasRange() is false.
            val startDate:Date = binding!!.calendarView.selectedDates[0]
            val endDate:Date = binding!!.calendarView.selectedDates[binding!!.calendarView.selectedDates.size -1]
            val pickerResult = CalendarPickerResult(startDate, endDate)

            val intent = Intent()
            intent.putExtra("com.oxymob.oxygen.EXTRA_DATE", pickerResult)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.calendar_picker, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The today action re-initialises the view around the current time and selects it.
        return if (item.itemId == R.id.action_today) {
            val today = TimeProvider.getInstance().now()
            selectDate(today)
            true
        }else{
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Gives the billing base class the ad view from this layout; it is null until onCreate
     * inflates the layout.
     */
    override val adView: AdView?
        get() = binding?.adView

    companion object {
        @JvmStatic
        fun createIntent(context: Context?, calendarPickerResult: CalendarPickerResult) : Intent{
            val intent = Intent(context, CalendarPickerActivity::class.java)
            intent.putExtra("com.oxymob.oxygen.EXTRA_DATE", calendarPickerResult)
            return intent
        }

        @JvmStatic
        fun getResultFromIntent(data: Intent): CalendarPickerResult? {
            // The typed getter only exists from API 33 on
            return if (Build.VERSION.SDK_INT >= 33) {
                data.getParcelableExtra("com.oxymob.oxygen.EXTRA_DATE", CalendarPickerResult::class.java)
            } else {
                data.getParcelableExtra("com.oxymob.oxygen.EXTRA_DATE")
            }
        }
    }
}
