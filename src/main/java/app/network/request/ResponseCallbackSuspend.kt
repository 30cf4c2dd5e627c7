/*
 * Suspend block that reads the shared MemberRelation ref when it is invoked and passes that value,
 * which may be null, to the callback.
 */
package app.network.request

import com.pellafen.app.network.data.MemberRelation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class ResponseCallbackSuspend(
    private val callback: (MemberRelation?) -> Unit,
    private val ref: Ref.ObjectRef<MemberRelation?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val value = ref.element
        callback(value)
    }
}
