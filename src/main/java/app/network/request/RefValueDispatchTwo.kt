package app.network.request

import kotlin.jvm.internal.Ref

suspend fun RefValueDispatchTwo(
    deliverResult: (Any?) -> Unit,
    currentResponse: Ref.ObjectRef<Any>
    ) {
  // Calls deliverResult directly, on the caller's dispatcher, with no context switch.
  deliverResult(currentResponse.element)
}
