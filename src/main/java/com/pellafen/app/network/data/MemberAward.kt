/*
 * Serializable record pairing a member with an award and an optional score, with all fields
 * nullable.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class MemberAward(
    var score: Int?,
    var member: Member?,
    var award: Award?
) : BasePojo()
