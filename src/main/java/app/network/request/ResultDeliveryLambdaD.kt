package app.network.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A null status is passed through; the callback always runs on Dispatchers.Main.
 */
suspend fun ResultDeliveryLambdaD(status: ProblemReason?, callback: (ProblemReason?) -> Unit) {
    withContext(Dispatchers.Main) {
        callback(status)
    }
}
