/*
 * Yields the activity's default ViewModelProvider.Factory, read at each invocation rather than at
 * construction.
 */
package com.pellafen.app.activities

import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity

class ActivityFactorySupplier(
    val activity: ComponentActivity
): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
