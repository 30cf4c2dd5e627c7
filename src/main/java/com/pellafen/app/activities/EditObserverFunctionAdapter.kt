/*
 * Wraps a lambda as a LiveData Observer that forwards each change to it. Equality and hash come
 * from the wrapped function, so adapters around the same lambda count as one observer.
 */
package com.pellafen.app.activities

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class EditObserverFunctionAdapter(
    @JvmField
    val function: (Any?) -> Unit
) : FunctionAdapter, Observer<Any?> {

    override fun onChanged(p0: Any?) {
        function.invoke(p0)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
