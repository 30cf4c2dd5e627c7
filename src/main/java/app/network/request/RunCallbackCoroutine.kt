package app.network.request

import kotlin.jvm.internal.Ref

/**
 * Nothing here suspends or switches dispatcher, so callback runs on the caller's thread.
 */
suspend fun runCallbackCoroutine(result: Ref.ObjectRef<Any?>, callback: () -> Unit) {
        // The value is read but the callback does not take it
        val value = result.element
        callback()
}
