/*
 * Invoking hands the cell's element, read at call time, to the stored callback.
 */
package app.network.request

import kotlin.jvm.internal.Ref

class RefCallbackContinuation(
    private val callback: (Any?) -> Unit,
    private val ref: Ref.ObjectRef<*>
) {
    operator fun invoke() {
        callback(ref.element)
    }
}
