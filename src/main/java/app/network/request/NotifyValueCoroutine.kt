/*
 * Calls onValue with the current element of result, on the caller's context.
 */
package app.network.request

import kotlin.jvm.internal.Ref

suspend fun notifyValueCoroutine(onValue: (Any?) -> Unit, result: Ref.ObjectRef<Any?>) {
        onValue(result.element)
}
