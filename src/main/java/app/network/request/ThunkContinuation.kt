/*
 * Invoking runs the stored action, which gets no argument from the held reference.
 */
package app.network.request

import kotlin.jvm.internal.Ref

class ThunkContinuation(
    private val ref: Ref.ObjectRef<*>,
    private val action: () -> Unit
) {
    operator fun invoke() {
        val value = ref.element
        action()
    }
}
