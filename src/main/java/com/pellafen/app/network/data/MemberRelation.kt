/*
 * Serializable directed link from one member to another, carrying the relation kind, a mutual flag
 * and an optional comment.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class MemberRelation(
    var fromMember: Member? = null,
    var toMember: Member? = null,
    var mutual: Boolean = false,
    var relation: RelationType? = null,
    var comment: String? = null
): BasePojo() {
    /**
     * NONE is an explicit kind, separate from leaving relation null.
     */
    enum class RelationType {
        FOLLOW, IGNORE, NONE
    }

}
