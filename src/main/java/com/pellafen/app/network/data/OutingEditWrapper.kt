/*
 * Pairs an outing with an edit date, an edit time and an optional message to friends, and can be
 * serialized with kotlinx.serialization or Java Serializable.
 */
package com.pellafen.app.network.data

import app.media.DateSerializer
import java.io.Serializable
import java.util.Date

@kotlinx.serialization.Serializable
class OutingEditWrapper private constructor(
    @kotlinx.serialization.Serializable(with = DateSerializer::class)
    var editTime: Date? =  null,

    @kotlinx.serialization.Serializable(with = DateSerializer::class)
    var editDate: Date? = null,

    val outing: Outing,
    var messageToFriends: String? = null,
) : Serializable {
    /**
     * Both edit fields start from the outing's rdvDate.
     */
    constructor(outing: Outing) : this(
        editTime = (outing.rdvDate),
        editDate = outing.rdvDate,
        outing = outing
    )

    /**
     * Wraps a new Outing() and leaves both dates and the message null.
     */
    constructor() : this(
        outing = Outing()
    )
}
