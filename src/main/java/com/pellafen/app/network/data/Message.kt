/*
 * Serializable message payload; body, outing and recipients all default to null.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class Message(
    var body: String? = null,
    var outing: Outing? = null,
    var recipients: List<MessageRecipient>? = null
): BasePojo() {

    @Serializable
    enum class Status {
        ALL, ARCHIVED, ACTIVE
    }

    /**
     * Unlike Status, this enum carries no Serializable annotation.
     */
    enum class Type {
        NEW_MESSAGE, NEW_INVITATION
    }
}
