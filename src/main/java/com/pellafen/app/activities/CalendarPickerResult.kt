/*
 * Carries a start date and an optional end date between activities as a Parcelable and renders
 * them as text. toString uses DateFormatter for a single day. For a range it formats both ends as
 * French medium dates joined by " - ", shortens the start to its day number when both share a
 * month, and drops the start's year when they share only a year. The helpers parse those French
 * strings back to find the part to trim.
 */
package com.pellafen.app.activities

import android.os.Parcel
import android.os.Parcelable
import app.media.DateFormatter
import app.media.TimeProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.DateFormat
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CalendarPickerResult(var startDate:Date = TimeProvider.getInstance().now(), var endDate:Date? = null) : Parcelable {
    /**
     * True only when the end is non-null and its time differs from the start, so an end equal to
     * the start counts as a single day.
     */
    fun hasRange():Boolean{
        return startDate != endDate && endDate != null
    }

    /**
     * A null end is compared as the start, so a single date gives true.
     */
    fun isSameMonth():Boolean{
        val c = Calendar.getInstance()
        val d = Calendar.getInstance()
        c.time = startDate
        d.time = endDate ?: startDate
        return  (c[Calendar.YEAR] == d[Calendar.YEAR] && c[Calendar.MONTH] == d[Calendar.MONTH])
    }

    fun isSameYear():Boolean{
        val c = Calendar.getInstance()
        val d = Calendar.getInstance()
        c.time = startDate
        d.time = endDate ?: startDate
        return  (c[Calendar.YEAR] == d[Calendar.YEAR])
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares the day of year and the year in the default calendar, and a range never counts as
     * today.
     */
    fun isToday():Boolean{
        val c = Calendar.getInstance()
        val d = Calendar.getInstance()
        c.time = startDate
        d.time = TimeProvider.getInstance().now()
        return  (c[Calendar.DAY_OF_YEAR] == d[Calendar.DAY_OF_YEAR]
                && c[Calendar.YEAR] == d[Calendar.YEAR]
                && !hasRange())
    }

    fun getDayOfMonth(dateString:String): String? {
        try {
            val date:Date? = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.FRANCE).parse(dateString)
            val c = Calendar.getInstance()
            // If parse returns null, c keeps the current time and today's day number is returned.
            // On ParseException the error goes to Crashlytics and the input is returned unchanged.
            if (date != null) {
                c.time = date
            }
            return c[Calendar.DAY_OF_MONTH].toString()
        } catch (e: ParseException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.localizedMessage
        }
        return dateString
    }

    fun removeYear(dateString:String): String? {
        try {
            val date:Date? = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.FRANCE).parse(dateString)
            val c = Calendar.getInstance()
            if (date != null) {
                c.time = date
            }
            // Every occurrence of the year digits is removed, and the space before them remains.
            return dateString.replace(c[Calendar.YEAR].toString(), "")
        } catch (e: ParseException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.localizedMessage
        }
        return dateString
    }

    override fun toString(): String {
        return if (hasRange()){
            var dateStr1 = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.FRANCE).format(startDate)
            val dateStr2 = endDate?.let { DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.FRANCE).format(it) };
            // Same month is tested first because it also needs the same year. For a start and end
            // in one month the output is the start's day number, " - ", and then the full end
            // date.
            if (isSameYear() && isSameMonth()){
                dateStr1 = getDayOfMonth(dateStr1)
            } else if (isSameYear()){
                dateStr1 = removeYear(dateStr1)
            }
            String.format("%s - %s", dateStr1, dateStr2)

        } else {
          DateFormatter.format(startDate)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(startDate)
        dest.writeSerializable(endDate)
    }
    /**
     * Naming the companion CREATOR makes it the static CREATOR field that Parcelable unmarshalling
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<CalendarPickerResult> {
        override fun createFromParcel(parcel: Parcel): CalendarPickerResult {
            // Reads follow the write order of writeToParcel: the start first, then the end, which
            // may be null.
            return CalendarPickerResult(
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date?)
        }

        override fun newArray(size: Int): Array<CalendarPickerResult?> {
            return arrayOfNulls(size)
        }
    }
}
