/*
 * Serializable award record: id and key must be passed in, title and description default to null,
 * and the bronze, silver and gold scores default to 0.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class Award (
    var id: Int?,
    var key: String?,
    var title: String? = null,
    var scoreBronze: Int? = 0,
    var scoreSilver: Int? = 0,
    var scoreGold: Int? = 0,
    var description: String? = null,
    )
