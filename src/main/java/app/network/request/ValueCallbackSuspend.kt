/*
 * Suspend block that passes the ref's element, as it stands when the block runs, to the callback.
 */
package app.network.request

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class ValueCallbackSuspend(
    private val callback: (Any?) -> Unit,
    private val ref: Ref.ObjectRef<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        callback(ref.element)
    }
}
