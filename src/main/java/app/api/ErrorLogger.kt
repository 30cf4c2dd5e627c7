/*
 * Reports a failed API call: a non-zero status code is logged to Crashlytics as a mapped message,
 * then the exception goes to onError if one is given; otherwise onFallback receives null and the
 * error is logged locally.
 */
package app.api

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

class ErrorLogger(
        private val code: Int,
        private val method: String, private val url: String,
        private val onError: ((Exception) -> Unit)?,
        private val error: Exception,
        private val onFallback: (Exception?) -> Unit) {

    fun log() {
        // A zero code skips Crashlytics, but the callbacks below still run.
        if (code != 0) {
            val errorMessage = ErrorMessages.errorMessageFor(method, url, code)
            val errorReporter = FirebaseCrashlytics.getInstance()
            errorReporter.log(errorMessage)
        }
        if (onError != null) {
            onError.invoke(error)
        } else {
            onFallback.invoke(null)
            Log.e("ApiService", error.localizedMessage, error)
        }
    }
}
