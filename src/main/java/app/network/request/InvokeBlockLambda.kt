package app.network.request

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the block with no arguments and ignores the scope.
 */
class InvokeBlockLambda(private val value: Ref.ObjectRef<*>, private val block: () -> Unit) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The value is read but not handed to the block
        value.element
        block()
    }
}
