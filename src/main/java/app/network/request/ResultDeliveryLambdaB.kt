/*
 * Delivers a possibly null Message to callback on the main dispatcher, suspending until it
 * returns.
 */
package app.network.request

import com.pellafen.app.network.data.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ResultDeliveryLambdaB(message: Message?, callback: (Message?) -> Unit) {
    withContext(Dispatchers.Main) {
        callback(message)
    }
}
