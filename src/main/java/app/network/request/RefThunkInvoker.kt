/*
 * When invoked, reads the element of the shared ref, then calls the block with no argument.
 */
package app.network.request

import kotlin.jvm.internal.Ref

class RefThunkInvoker(
    private val ref: Ref.ObjectRef<Any?>,
    private val block: () -> Unit,
) {
    suspend operator fun invoke() {
        val value = this.ref.element


        this.block()
    }
}
