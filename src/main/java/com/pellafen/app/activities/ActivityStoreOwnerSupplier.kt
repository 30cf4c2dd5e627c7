/*
 * Yields the activity's ViewModelStore, read at each invocation, so view models obtained through
 * it are scoped to that activity.
 */
package com.pellafen.app.activities

import androidx.lifecycle.ViewModelStore
import androidx.activity.ComponentActivity

class ActivityStoreOwnerSupplier(
    val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
