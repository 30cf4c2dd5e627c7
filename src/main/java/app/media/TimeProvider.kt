package app.media

import java.util.Date

/**
 * The app's clock: every date the app compares with "now" comes from here.
 */
class TimeProvider private constructor() {

    fun now(): Date = Date()

    companion object {
        private val instance = TimeProvider()

        @JvmStatic
        fun getInstance(): TimeProvider = instance
    }
}
