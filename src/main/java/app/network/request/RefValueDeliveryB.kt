package app.network.request

import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

// Suspend block that hands the value currently held by the ref to the callback.
fun <T> refValueDeliveryB(callback: (T) -> Unit, ref: Ref.ObjectRef<T>): suspend CoroutineScope.() -> Unit = {
    callback(ref.element)
}
