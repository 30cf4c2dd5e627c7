/*
 * Serializable picture record in which every field has a default; its date is converted through
 * DateSerializer.
 */
package com.pellafen.app.network.data

import app.media.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

@Serializable
data class OutingPicture(
    var outing: Outing? = null,
    var author: Member? = null,
    @Serializable(with = DateSerializer::class)
    var date: Date? = null,
    var url: String? = null,
    var bookmark: Boolean = false,
) : BasePojo() {
    /**
     * An empty companion still lets extension members be called on the class name.
     */
    companion object
}
