package app.network.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A null token reaches the callback as is, on Dispatchers.Main.
 */
suspend fun ResultDeliveryLambdaC(result: PinnedToken?, callback: (PinnedToken?) -> Unit) {
    withContext(Dispatchers.Main) {
        callback(result)
    }
}
