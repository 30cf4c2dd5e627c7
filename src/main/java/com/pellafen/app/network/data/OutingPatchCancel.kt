/*
 * Serializable object holding a single state field, preset to CANCELLED.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
class OutingPatchCancel {
    private var state: Outing.State = Outing.State.CANCELLED
}
