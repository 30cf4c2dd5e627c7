/*
 * Hands a chunk's Result of bytes, unchanged, to callback on the main dispatcher thread.
 */
package app.network.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ResultDeliveryLambdaF(chunkResult: Result<ByteArray>, callback: (Result<ByteArray>) -> Unit) {
    withContext(Dispatchers.Main) {
        callback(chunkResult)
    }
}
