/*
 * Hands the value that the shared holder contains now, possibly null, to the callback.
 */
package app.network.request

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.resultCallback(onApiCallComplete: (Any?) -> Unit, resultContainer: Ref.ObjectRef<Any?>) =
    onApiCallComplete(resultContainer.element)
