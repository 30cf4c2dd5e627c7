/*
 * Holds optional lists of comments, outings, members and subscriptions; any field absent during
 * deserialization stays null.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class TimeLine(
    var comments: List<Comment>? = null,
    var outings: List<Outing>? = null,
    var profiles: List<Member>? = null,
    var subscriptions: List<Subscription>? = null
)
