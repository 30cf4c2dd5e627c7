/*
 * Builds an alert dialog with day, month and year number pickers and reads the chosen date back as
 * a SelectedDate. createDialog must run first: it assigns the lateinit pickers and registers this
 * object as the listener for month and year, so onValueChange can rebuild the day labels when
 * either changes. When hasUnknownOption is set, month slot 12 and day slot 0 stand for an unknown
 * part, stored as -1 in SelectedDate.
 */
package app.outing.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.pellafen.app.R
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import app.media.TimeProvider

/**
 * Dialog for the user to define a valid calendar date.
 */
class DatePickerDialogBuilder(private val context: Context, private var selectedDate: DatePickerDialogBuilder.SelectedDate?) : NumberPicker.OnValueChangeListener {

    private lateinit var dayPicker: NumberPicker
    private lateinit var monthPicker: NumberPicker
    private lateinit var yearPicker: NumberPicker

    /**
     * Adds an unknown entry to the pickers, which adds a thirteenth month slot and shifts every
     * day index up by one.
     */
    private var hasUnknownOption: Boolean = false

    /**
     * Creates a new dialog builder holding the day, month and year pickers.
     */
    fun createDialog(): AlertDialog.Builder {
        val calendar = Calendar.getInstance()
        calendar.time = TimeProvider.getInstance().now()

        // Defaults to thirty years before today; the day is a picker index, so the 15th becomes
        // index 14, or index 15 with the unknown entry.
        var selectedYear = calendar[Calendar.YEAR] - 30
        var selectedMonth = calendar[Calendar.MONTH]
        var selectedDay = calendar[Calendar.DAY_OF_MONTH] - if (hasUnknownOption) 0 else 1

        if (selectedDate != null) {
            selectedYear = selectedDate!!.year
            // A stored month of -1 maps to slot 12 and a day of -1 to index 0; without the unknown
            // option a stored day of 5 becomes index 4.
            selectedMonth = if (selectedDate!!.month != -1) selectedDate!!.month else 12
            if (hasUnknownOption)
                selectedDay = if (selectedDate!!.day != -1) selectedDate!!.day else 0
            else
                selectedDay = selectedDate!!.day - 1
        }

        val builder = AlertDialog.Builder(context)

        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_datepicker, null)

        builder.setView(view)

        dayPicker = view.findViewById<View>(R.id.dialog_day_picker) as NumberPicker
        monthPicker = view.findViewById<View>(R.id.dialog_month_picker) as NumberPicker
        yearPicker = view.findViewById<View>(R.id.dialog_year_picker) as NumberPicker

        monthPicker.minValue = 0
        monthPicker.maxValue = if (!hasUnknownOption) 11 else 12

        monthPicker.value = selectedMonth
        monthPicker.displayedValues = buildMonthLabels()
        monthPicker.setOnValueChangedListener(this)

        yearPicker.minValue = calendar[Calendar.YEAR] - 130
        yearPicker.maxValue = calendar[Calendar.YEAR] + 20

        yearPicker.value = selectedYear
        yearPicker.setOnValueChangedListener(this)

        val dayLabels = buildDayLabels(daysInMonth(selectedYear, selectedMonth))

        dayPicker.minValue = 0
        dayPicker.maxValue = dayLabels.size - 1

        dayPicker.displayedValues = dayLabels
        dayPicker.setValue(selectedDay)

        return builder
    }

    /**
     * Returns the number of days in the given month of the given year.
     */
    fun daysInMonth(year: Int, month: Int): Int {
        // Month is zero-based as Calendar expects, so month 1 of a leap year gives 29, and month
        // 12 rolls leniently into January of the next year, giving 31.
        val cal = GregorianCalendar(year, month, 1)
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * @return The date currently selected in the pickers.
     */
    fun getSelectedDate(): SelectedDate {
        // Here the day index already equals the day number because index 0 holds the unknown
        // label; index 0 and month 12 become -1.
        if (hasUnknownOption) {
            val year = yearPicker.value
            val month = if (monthPicker.value != 12) monthPicker.value else -1
            val day = if (dayPicker.value != 0) dayPicker.value else -1

            return SelectedDate(year, month, day)
        } else {

            // month is zero-based, day is one-based.

            return SelectedDate(yearPicker.value,
                                monthPicker.value,
                                dayPicker.value + 1)
        }
    }

    /**
     * Returns the name of the given month in the current locale.
     */
    fun monthName(month: Int): String {
        val formatSymbols = DateFormatSymbols()
        val months = formatSymbols.months

        return months[month]
    }

    /**
     * Returns a string array representing all labels for every day of a specified month.
     *
     * @param countDays The amount of days of a month.
     */
    fun buildDayLabels(countDays: Int): Array<String?> {
        // The unknown label takes slot 0 and shifts the numbers right: for 30 days the plain array
        // holds "1" to "30" at indices 0 to 29, the prefixed one "XX" and then "1" to "30" at
        // indices 1 to 30.
        val prefix = if (hasUnknownOption) 1 else 0

        val labels = arrayOfNulls<String>(countDays + prefix)

        if (hasUnknownOption)
            labels[0] = "XX"

        for (day in prefix until countDays + prefix) {
            labels[day] = ((if (hasUnknownOption) day else day + 1).toString() + "")
        }

        return labels
    }

    /**
     * @return A new string array representing the labels of all months of the current year.
     */
    fun buildMonthLabels(): Array<String?> {
        val monthCount = if (hasUnknownOption) 13 else 12

        val monthLabels = arrayOfNulls<String>(monthCount)

        for (i in 0..11) {
            monthLabels[i] = monthName(i)
        }

        if (hasUnknownOption)
            monthLabels[12] = "XX"

        return monthLabels
    }

    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {

        // Labels are dropped before the range changes so the picker never pairs a new, larger
        // range with the shorter old label array.
        dayPicker.displayedValues = null

        // Choosing the unknown month collapses the day picker to one unknown entry at index 0.
        if (picker == monthPicker && monthPicker.value == 12) {

            dayPicker.value = 0
            dayPicker.maxValue = 0
            dayPicker.displayedValues = null
            dayPicker.displayedValues = arrayOf("XX")

            return
        }


        val selectedYear = yearPicker.value
        val selectedMonth = monthPicker.value

        val countDays = daysInMonth(selectedYear, selectedMonth)

        val dayLabels = buildDayLabels(countDays)
        dayPicker.minValue = 0
        dayPicker.maxValue = dayLabels.size - 1
        dayPicker.displayedValues = dayLabels

        // Moving from a 31-day month to a 28-day February brings an index of 30 down to 28.
        if (dayPicker.value > countDays) {
            dayPicker.value = countDays
        }
    }

    class SelectedDate(val year: Int, val month: Int, val day: Int) {

        override fun toString(): String {
            var month = "XX"
            var day = "XX"

            if (this.month != -1)
                // toString yields year, month and day digits with XX for unknown parts: year 1990,
                // month 0, day 5 gives 19900105, and month -1 gives 1990XX05.
                month = String.format(Locale.getDefault(), "%02d", this.month + 1)

            if (this.day != -1)
                day = String.format(Locale.getDefault(), "%02d", this.day)

            return this.year.toString() + month + day
        }

        companion object
    }

    companion object
}
