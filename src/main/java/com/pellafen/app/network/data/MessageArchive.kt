/*
 * Archive record whose toMember is required, while id may stay null.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class MessageArchive(
    var id: Long? = null,
    var toMember: Member
)
