package app.media

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics: each event is a bare name sent to Firebase Analytics.
 */
class Analytics(context: Context) {
    private val analytics = FirebaseAnalytics.getInstance(context)

    fun logEvent(name: String) = analytics.logEvent(name, null)
}
