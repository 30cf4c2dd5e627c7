/*
 * Suspend block that reads the shared ref's element at the moment it is invoked and passes it to
 * the callback.
 */
package app.network.request

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class RefForwardSuspend(
    private val callback: (Any?) -> Unit,
    private val ref: Ref.ObjectRef<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val value = ref.element
        callback(value)
    }
}
