/*
 * Serializable holder pairing one member with per-answer counters and an optional list of
 * achievements.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any field.
 */
@Serializable
data class StatMember(
        private var member: Member? = null,
        private var nbPending: Int = 0,
        private var nbOk: Int = 0,
        private var nbSorry: Int = 0,
        private var nbNotOk: Int = 0,
        private var mAchievements: MutableList<Achievement>? = null
        ) : BasePojo()
