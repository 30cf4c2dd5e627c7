/*
 * Serializable comment record whose author, outing and text are all nullable and default to null.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class Comment(var author: Member? = null, var outing: Outing? = null,
    var content: String? = null) : BasePojo()
