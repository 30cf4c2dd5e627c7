/*
 * Delivers a possibly null Reported status to callback on the main dispatcher, suspending until it
 * returns.
 */
package app.network.request

import com.pellafen.app.network.data.Reported
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ResultDeliveryLambdaD(status: Reported?, callback: (Reported?) -> Unit) {
    withContext(Dispatchers.Main) {
        callback(status)
    }
}
