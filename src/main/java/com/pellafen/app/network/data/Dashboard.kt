/*
 * Serializable summary of counts for one member; the member has to be present when decoding, while
 * each counter falls back to zero when missing.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class Dashboard(
    var member: Member,
    var countOutingCreated: Int = 0,
    var countParticaptions: Int = 0,
    var countMemberMeet: Int = 0,
    var countNewOutingsSinceLastConnexion: Int = 0,
    var countFollows: Int = 0,
    var countFollowers: Int = 0,
    var countNewMessages: Int = 0,
    var countValidations: Int = 0,
) : BasePojo()
