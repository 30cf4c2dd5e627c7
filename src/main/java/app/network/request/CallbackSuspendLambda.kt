/*
 * Switches to the main dispatcher and runs callback there, never passing result to it.
 */
package app.network.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CallbackSuspendLambda(result: Result<String>, callback: () -> Unit) {
    withContext(Dispatchers.Main) {
        result.let { callback() }
    }
}
