/*
 * Holds a member's follow settings for an outing: three push-notification flags and a pinned flag.
 * All flags default to false and both references to null, and the companion factories return
 * preset instances instead.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class OutingFollow(
    var member: Member? = null,
    var outing: Outing? = null,
    var pushOnComment: Boolean = false,
    var pushOnSubscription: Boolean = false,
    var pushOnEdition: Boolean = false,
    var pinned: Boolean = false
) : BasePojo() {
    companion object {
        fun followPushOuting(currentMember: Member?): OutingFollow{
            val outingPush = OutingFollow()
            outingPush.member = currentMember
            outingPush.pushOnComment = true
            outingPush.pushOnEdition = true
            outingPush.pushOnSubscription = true
            return outingPush
        }

        /**
         * Only factory that sets outing and pinned; pinning also turns on all three push flags.
         */
        fun pinOuting(currentMember: Member?, currentOuting: Outing?): OutingFollow{
            val pinnedOuting = OutingFollow()
            pinnedOuting.member = currentMember
            pinnedOuting.outing = currentOuting
            pinnedOuting.pushOnComment = true
            pinnedOuting.pushOnEdition = true
            pinnedOuting.pushOnSubscription = true
            pinnedOuting.pinned = true
            return pinnedOuting
        }

        /**
         * Mirrors followPushOuting with every push flag false, which matches the defaults, so
         * outing stays null and pinned false.
         */
        fun unfollowPushOuting(currentMember: Member?): OutingFollow{
            val outingPush = OutingFollow()
            outingPush.member = currentMember
            outingPush.pushOnComment = false
            outingPush.pushOnEdition = false
            outingPush.pushOnSubscription = false
            return outingPush
        }
    }
}
