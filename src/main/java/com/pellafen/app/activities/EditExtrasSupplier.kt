package com.pellafen.app.activities

import c.ComponentActivity
import k6.CreationExtras

class EditExtrasSupplier(
    val extrasProducer: (() -> CreationExtras?)?,
    val activity: ComponentActivity
): () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A missing producer or a null result falls back to the activity defaults.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
