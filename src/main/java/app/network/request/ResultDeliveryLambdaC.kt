/*
 * Delivers a possibly null PushToken to callback on the main dispatcher, suspending until it
 * returns.
 */
package app.network.request

import com.pellafen.app.network.data.PushToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ResultDeliveryLambdaC(result: PushToken?, callback: (PushToken?) -> Unit) {
    withContext(Dispatchers.Main) {
        callback(result)
    }
}
