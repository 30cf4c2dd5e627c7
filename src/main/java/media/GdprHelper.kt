package media

import android.content.Context

/**
 * The member's answer to the consent question (analytics and ads), kept on the device: null until
 * answered.
 */
class GdprHelper(context: Context) {
    private val prefs = context.getSharedPreferences("gdpr", Context.MODE_PRIVATE)

    var consent: Boolean?
        get() = if (prefs.contains(KEY)) prefs.getBoolean(KEY, false) else null
        set(value) {
            prefs.edit().apply { if (value == null) remove(KEY) else putBoolean(KEY, value) }.apply()
        }

    fun canResetConsent(): Boolean = consent != null

    fun resetConsent() {
        consent = null
    }

    private companion object {
        const val KEY = "consent"
    }
}
