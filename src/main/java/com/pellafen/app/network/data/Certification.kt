/*
 * Serializable record that holds two private Member references, certifier and member, both null by
 * default, and inherits an id and dates from BasePojo.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class Certification(
    private var certifier: Member? = null,
    private var member: Member? = null,
) : BasePojo()
