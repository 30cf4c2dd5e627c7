/*
 * Passes a possibly null result straight to the callback on the caller's dispatcher.
 */
package app.network.request

suspend fun <T> invokeCallbackLambda(callback: (T?) -> Unit, result: T?) {
    callback(result)
}
