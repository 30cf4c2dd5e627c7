/*
 * Serializable record of a member's subscription to an outing, with its state, when that state
 * last changed, and a person count.
 */
package com.pellafen.app.network.data

import app.media.DateSerializer
import kotlinx.serialization.Serializable
import java.util.Date

/**
 * Each property defaults to null or zero, so decoding tolerates missing fields; stateUpdate goes
 * through DateSerializer.
 */
@Serializable
open class Subscription (
        var state: State? = null,
        var outing: Outing? = null,
        var member: Member? = null,
        var transaction: String? = null,
        @Serializable(with = DateSerializer::class) var stateUpdate: Date? = null,
        var totalPersons: Int = 0,
        var description: String? = null
    ): BasePojo()  {

        /**
         * PENDING, OK, SORRY and NOT_OK match the counters in StatMember; REJECTED has no counter
         * there.
         */
        enum class State {
            OK, PENDING, SORRY, NOT_OK, REJECTED
        }

}
