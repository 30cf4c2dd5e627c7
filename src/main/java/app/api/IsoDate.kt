/*
 * Formats a Date as year-month-day through one SimpleDateFormat per thread, since SimpleDateFormat
 * is not thread-safe; "-" appears only if the thread-local yields null.
 */
package app.api

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IsoDate(private val date: Date) {
    override fun toString(): String = DATE_FORMAT.get()?.run {
        format(date)
    } ?: "-"

    companion object {
        val DATE_FORMAT: ThreadLocal<DateFormat> = object: ThreadLocal<DateFormat>() {
            override fun initialValue(): DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        }
    }
}
