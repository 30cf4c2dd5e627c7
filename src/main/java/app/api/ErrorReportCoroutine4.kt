package app.api

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope

class ErrorReportCoroutine4<T>(
    private val scope: CoroutineScope,
    private val errorCode: Int,
    private val category: String,
    private val operation: String,
    private val onError: ((Exception) -> Unit)?,
    private val exception: Exception,
    private val onSuccess:(T?) -> Unit
) {
    /**
     * Calling onError returns Unit, never null, so the fallback runs only without onError:
     * onSuccess gets null, then the exception is logged.
     */
    suspend fun report(): Any {
        // Code 0 skips the message lookup.
        if (errorCode != 0)
            FirebaseCrashlytics.getInstance().log(
                ErrorMessages.errorMessageFor(category, operation, errorCode)
            )
        return onError?.let { it(exception) }
            ?: onSuccess(null).let { Log.e(TAG, exception.localizedMessage, exception) }
    }

    companion object {
        private val TAG = "PellafenService"
    }
}
