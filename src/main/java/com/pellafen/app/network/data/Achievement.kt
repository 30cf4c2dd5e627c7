/*
 * Serializable BasePojo subtype with nullable name and picture URL, and a level defaulting to
 * zero.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class Achievement (
    private var name: String?=null,

    private var pictureUrl: String?=null,
    private var level:Int=0


    ): BasePojo()
