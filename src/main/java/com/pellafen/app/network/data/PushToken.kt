/*
 * Holds a push token string with its Member and creation and modification dates, serializable by
 * kotlinx (dates through DateSerializer) and by java.io.
 */
package com.pellafen.app.network.data

import java.io.Serializable
import java.util.Date
import kotlinx.serialization.Serializable as KSerializable

@KSerializable
class PushToken(
    @KSerializable(with = app.media.DateSerializer::class)
    var dateCreation: Date? = null,
    @KSerializable(with = app.media.DateSerializer::class)
    var dateModification: Date? = null,
    var pushToken:String? = null,
    var member: Member? = null
) : Serializable {

    /**
     * Sets only the token; dates and member stay null.
     */
    constructor(token: String) : this(pushToken = token)
}
