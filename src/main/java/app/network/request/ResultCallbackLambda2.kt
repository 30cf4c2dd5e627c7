/*
 * Forwards the holder's current element to the callback unchanged, so null passes through as null.
 */
package app.network.request

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.resultCallback2(onApiCallComplete: (Any?) -> Unit, resultContainer: Ref.ObjectRef<Any?>) =
    onApiCallComplete(resultContainer.element)
