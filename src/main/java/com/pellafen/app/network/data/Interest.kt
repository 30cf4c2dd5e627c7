/*
 * Serializable record linking an optional outing theme to an optional member.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class Interest(
    private var outingTheme: OutingTheme? = null,
    private var member: Member? = null,
) : BasePojo()
