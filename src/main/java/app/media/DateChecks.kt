package app.media

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Dates checked against TimeProvider's clock.
 */
object DateChecks {
    /**
     * True once OUTING_VALIDATION_DELAY days have passed since the date (an outing's participations
     * can no longer be validated), or when there is no date.
     */
    fun isExpired(date: Date?): Boolean = date == null ||
        date.time + TimeUnit.DAYS.toMillis(RemoteConfig.getInt("OUTING_VALIDATION_DELAY").toLong()) < TimeProvider.getInstance().now().time
}
