/*
 * Suspends until callback has received response, unchanged, on the main dispatcher thread.
 */
package app.network.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ResultDeliveryLambdaA(response: Result<String>, callback: (Result<String>) -> Unit) {
    withContext(Dispatchers.Main) {
        callback(response)
    }
}
