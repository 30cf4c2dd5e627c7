package app.network.request

import bq.l0_2
import kotlin.jvm.internal.Ref

// Suspend block that hands the value currently held by the ref to the callback.
fun <T> refValueDeliveryB(callback: (T) -> Unit, ref: Ref.ObjectRef<T>): suspend l0_2.() -> Unit = {
    callback(ref.element)
}
