/*
 * Converts Date values to and from ISO-8601 strings for kotlinx.serialization. Writing always uses
 * the strict UTC pattern. Reading tries that pattern first and, on any failure, records the error
 * to Crashlytics and retries with a lenient regex parser. Input strings and fallback results are
 * logged to Crashlytics along the way.
 */
package app.media

import app.util.getNumberValue
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import com.google.firebase.crashlytics.FirebaseCrashlytics

object DateSerializer : KSerializer<Date> {
    /**
     * SimpleDateFormat keeps mutable state while parsing and formatting, so each thread gets its
     * own instance instead of sharing one.
     */
    private val formatter = ThreadLocal.withInitial {
        createFormatter()
    }

    private fun createFormatter() =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).apply {
            // With the UTC zone, XXX prints "Z" on output, while parsing still honours whatever
            // offset the string carries.
            timeZone = TimeZone.getTimeZone("UTC")
        }

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "Date",
        PrimitiveKind.STRING
    )

    override fun deserialize(decoder: Decoder): Date {
        val dateString = decoder.decodeString()
        FirebaseCrashlytics.getInstance().log(dateString)
        return try {
            // The strict path needs exactly three fractional digits, so ".5" or ".123456" is
            // routed to the fallback rather than read by SSS as 5 or 123456 milliseconds.
            if (!Regex("""\.\d{3}(?!\d)""").containsMatchIn(dateString)) throw ParseException("Invalid date: $dateString", 0)
            formatter.get()?.parse(dateString) ?: throw ParseException("Invalid date: $dateString", 0)
        } catch (e: Exception) {
            // The ParseException thrown here is caught with every other error, so the lenient
            // parser decides. If it also fails, its ParseException leaves deserialize.
            e.run {
                FirebaseCrashlytics.getInstance().recordException(this)
                parseFallback(dateString)
            }
        }
    }

    // Lenient ISO-8601 parsing used when the strict format fails
    private fun parseFallback(s: String): Date {
        return try {
            // Time, fraction and zone are optional. Only the first three fraction digits are
            // captured, so ".123456" keeps "123". The zone is either Z or a signed hour with
            // optional colon and minutes.
            val pattern = Regex("""(\d{4})-(\d{2})-(\d{2})(?:[T\s](\d{2}):(\d{2}):(\d{2})(?:\.(\d{1,3})\d*)?)?(Z|([+-]\d{2}):?(\d{2}))?""")
            val match = pattern.find(s) ?: throw IllegalArgumentException("Invalid date format: $s")
            val (year, month, day, hour, minute, second, fraction, tzZ, tzSign, tzOffset) = match.destructured

            val cal = Calendar.getInstance().apply {
                set(Calendar.YEAR, year.toInt())
                set(Calendar.MONTH, month.toInt() - 1)
                set(Calendar.DAY_OF_MONTH, day.toInt())
                set(Calendar.HOUR_OF_DAY, hour.getNumberValue() ?: 0)
                set(Calendar.MINUTE, minute.getNumberValue() ?: 0)
                set(Calendar.SECOND, second.getNumberValue() ?: 0)
                set(Calendar.MILLISECOND, fraction.padEnd(3, '0').getNumberValue() ?: 0)
                timeZone = when {
                    tzZ == "Z" -> TimeZone.getTimeZone("UTC")
                    tzSign.isNotEmpty() -> TimeZone.getTimeZone("GMT").apply {
                        // Minutes take the sign of the hour part
                        val minutesMillis = (tzOffset.getNumberValue() ?: 0) * 60000
                        // For example, "+05:30" gives 5 * 3600000 + 30 * 60000 = 19800000, and
                        // "-03:30" gives -3 * 3600000 - 1800000 = -12600000.
                        val offsetMillis = tzSign.toInt() * 3600000 +
                            (if (tzSign.startsWith("-")) -minutesMillis else minutesMillis)
                        rawOffset = offsetMillis
                    }
                    else -> TimeZone.getDefault()
                }
            }
            cal.time.apply { FirebaseCrashlytics.getInstance().log(this.toString()) }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw ParseException("Invalid date: $s", 0)
        }

    }

    override fun serialize(encoder: Encoder, value: Date) {
        // The output matches the strict pattern, so serialized values parse back without the
        // fallback.
        formatter.get()?.format(value)?.let { encoder.encodeString(it) }
    }
}
