package app.network.request

import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * Reads result.element only when invoked, so later writes are seen.
 */
class ResultCallbackC(private val callback: (Any?) -> Unit, private val result: Ref.ObjectRef<Any?>) {
    /**
     * The scope argument is not used; only the ref is read.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        callback(result.element)
    }
}
