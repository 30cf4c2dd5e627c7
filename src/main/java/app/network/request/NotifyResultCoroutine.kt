/*
 * Passes the value currently held in result to onResult, without switching dispatcher.
 */
package app.network.request

import kotlin.jvm.internal.Ref

suspend fun notifyResultCoroutine(onResult: (Any?) -> Unit, result: Ref.ObjectRef<Any?>) {
        onResult(result.element)
}
