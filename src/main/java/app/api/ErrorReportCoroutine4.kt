package app.api

import android.util.Log
import bq.l0_2
import ug.h_2

class ErrorReportCoroutine4<T>(
    private val scope: l0_2,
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
            h_2.b().e(
                ErrorMessages.instance.errorMessageFor(category, operation, errorCode)
            )
        return onError?.let { it(exception) }
            ?: onSuccess(null).let { Log.e(TAG, exception.localizedMessage, exception) }
    }

    companion object {
        private val TAG = "PellafenService"
    }
}
