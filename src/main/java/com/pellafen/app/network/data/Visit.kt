/*
 * Pairs a visitor with a visited member; both fields are private and default to null.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class Visit(
    private var visitor: Member? = null,
    private var visited: Member? = null,
) : BasePojo()
