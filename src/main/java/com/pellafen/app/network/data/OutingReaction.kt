/*
 * Serializable record linking a member, a reaction and an outing, all defaulting to null.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class OutingReaction(
    var member: Member? = null,
    var reaction: Reaction? = null,
    var outing: Outing? = null,
) : BasePojo() {
    companion object
}
