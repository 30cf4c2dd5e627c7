/*
 * Returns the producer's CreationExtras, falling back to the activity's defaults when the producer
 * is absent or returns null.
 */
package com.pellafen.app.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class EditExtrasSupplier(
    val extrasProducer: (() -> CreationExtras?)?,
    val activity: ComponentActivity
): () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
