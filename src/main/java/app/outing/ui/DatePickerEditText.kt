/*
 * A text field that opens the date dialog on click and keeps the picked SelectedDate as its state.
 * The dialog's OK button stores the pickers' date and shows it in the locale's medium date style,
 * while cancel leaves it untouched. setDate loads a yyyy-MM-dd string into the same state, and the
 * date property writes it back out in that shape, with a placeholder for an unknown month or day.
 */
package app.outing.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.pellafen.app.R
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import com.google.firebase.crashlytics.FirebaseCrashlytics

class DatePickerEditText(context: Context) : AppCompatEditText(context), View.OnClickListener {

    private var selectedDate: DatePickerDialogBuilder.SelectedDate? = null

    init {
        installClickListener()
    }

    private fun installClickListener() {
        setOnClickListener(this)
    }

    private fun setText(selected: DatePickerDialogBuilder.SelectedDate?) {
        val text = if (selected != null) formatForDisplay(selected) else null
        setText(text)
    }

    @Throws(ParseException::class)
    fun parseDate(isoDate: String?): DatePickerDialogBuilder.SelectedDate? {
        if (TextUtils.isEmpty(isoDate)) {
            return null
        }

        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = toCalendar(format.parse(isoDate))

        return DatePickerDialogBuilder.SelectedDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    val date: String?
        get() {
            // With no date picked, formatIsoDate throws on the null selection; that and any other
            // exception are recorded, and the getter returns null.
            try {
                return formatIsoDate(selectedDate)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.localizedMessage
                return null
            }
        }

    fun formatForDisplay(selected: DatePickerDialogBuilder.SelectedDate): String {
        val cal = Calendar.getInstance()
        cal.set(selected.year, selected.month, selected.day)

        val dateformat = DateFormat.getDateInstance(DateFormat.MEDIUM)

        return dateformat.format(Date(cal.timeInMillis))
    }

    @Throws(ParseException::class)
    fun formatIsoDate(selected: DatePickerDialogBuilder.SelectedDate?): String {
        // Parsing and reformatting the year with yyyy pads it to four digits, so year 987 becomes
        // 0987; month 0 and day 5 then give 0987-01-05.
        val yearFormat = SimpleDateFormat("yyyy", Locale.US)
        val yearDate = yearFormat.parse(selected!!.year.toString())
        val year: String = if (yearDate == null) "" else yearFormat.format(yearDate) ?: ""

        var monthString = "<<"
        val month = selected.month
        if (month != -1) {
            monthString = String.format(Locale.US, "%02d", month + 1)
        }

        var dayString = "<<"

        val day = selected.day
        if (day != -1) {
            dayString = String.format(Locale.US, "%02d", day)
        }

        return year + "-" + monthString + "-" + dayString
    }

    override fun onClick(view: View) {
        // A fresh builder seeded with the current selection is made on every click, so the dialog
        // opens at the last confirmed date.
        val builder = DatePickerDialogBuilder(context, selectedDate)
        val dialog = builder.createDialog()
        dialog.setTitle(R.string.dialog_pick_date)
        dialog.setPositiveButton(android.R.string.ok) { di, i ->
            val picker = builder.getSelectedDate()
            selectedDate = picker
            setText(picker)
        }
        dialog.setNegativeButton(android.R.string.cancel, null)
        dialog.show()
    }

    fun setDate(date: String?) {
        // Null leaves the selection unchanged and an empty string clears it, while a string that
        // fails to parse keeps the previous selection and the text is refreshed from it.
        if (date == null) return

        try {
            selectedDate = parseDate(date)
        } catch (e: ParseException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.localizedMessage
        }

        setText(selectedDate)
    }

    companion object {

        fun toCalendar(date: java.util.Date?): Calendar {
            val calendar = Calendar.getInstance()
            if (date != null) {
                calendar.time = date
            }
            return calendar
        }
    }
}
