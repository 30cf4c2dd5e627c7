/*
 * Represents one delivery of a message from one member to another, with its read time and status,
 * in a form that kotlinx.serialization can encode.
 */
package com.pellafen.app.network.data

import app.media.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

@Serializable
data class MessageRecipient(
    @Serializable(with = DateSerializer::class)
    var dateRead: Date? = null,
    var message: Message? = null,
    var toMember: Member? = null,
    var fromMember: Member? = null,
    var status: Message.Status = Message.Status.ACTIVE
) : BasePojo() {

}
