/*
 * Suspend block that runs the no-argument callback when invoked, so the callback receives nothing
 * from the ref.
 */
package app.network.request

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class ThunkCallbackSuspend(
    private val ref: Ref.ObjectRef<Any?>,
    private val callback: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val value = ref.element
        callback()
    }
}
