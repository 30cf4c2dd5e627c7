/*
 * Hands a nullable Boolean to callback on the main dispatcher, suspending until it returns.
 */
package app.network.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ResultDeliveryLambdaE(response: Boolean?, callback: (Boolean?) -> Unit) {
    withContext(Dispatchers.Main) {
        callback(response)
    }
}
