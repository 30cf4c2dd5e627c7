/*
 * Suspend lambda that passes a shared reference's current value to a callback when invoked.
 */
package app.network.request

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class DeliverValueLambda<T>(private val callback: (T) -> Unit, private val value: Ref.ObjectRef<T>) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback(value.element)
    }
}
