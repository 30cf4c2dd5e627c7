package app.media

import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Dates as the app shows and compares them: French medium dates ("16 déc. 2026"), whole days and
 * minutes between two dates, upcoming dates against TimeProvider's clock.
 */
object DateFormatter {
    /** A null date gives an empty text. */
    @JvmStatic
    fun format(date: Date?): String =
        date?.let { DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.FRANCE).format(it) } ?: ""

    @JvmStatic
    fun isUpcoming(date: Date?): Boolean = date != null && date.after(TimeProvider.getInstance().now())

    /** Whole days from start to end, negative when end comes first; 0 when end is null. */
    @JvmStatic
    fun daysBetween(start: Date, end: Date?): Long =
        end?.let { TimeUnit.MILLISECONDS.toDays(it.time - start.time) } ?: 0L

    @JvmStatic
    fun minutesBetween(start: Date, end: Date): Long = TimeUnit.MILLISECONDS.toMinutes(end.time - start.time)
}
