/*
 * Serializable record of two members, their meeting count and latest outing, all defaulted.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class Meet(
    var member1: Member? = null,
    var member2: Member? = null,
    var numberOfMeeting: Int = 0,
    var lastMeet: Outing? = null
) : BasePojo()
