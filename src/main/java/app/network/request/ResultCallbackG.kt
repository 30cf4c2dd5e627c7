/*
 * Hands the MemberRelation currently stored in the shared holder, or null if none was set, to the
 * stored callback.
 */
package app.network.request

import com.pellafen.app.network.data.MemberRelation
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class ResultCallbackG(private val callback: (Any?) -> Unit, private val result: Ref.ObjectRef<MemberRelation?>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        callback(result.element)
    }
}
