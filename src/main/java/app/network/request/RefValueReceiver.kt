/*
 * Each call hands the block whatever the shared ref holds at that moment, including null.
 */
package app.network.request

import kotlin.jvm.internal.Ref

class RefValueReceiver(
    private val block: (Any?) -> Unit,
    private val ref: Ref.ObjectRef<Any?>,
) {
    suspend operator fun invoke() {
        val value = this.ref.element


        this.block.invoke(value)
    }
}
