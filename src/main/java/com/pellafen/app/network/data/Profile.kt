/*
 * Serializable data class holding a Member and three optional strings, all private, nullable and
 * null by default.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class Profile(
        private var member: Member? = null,
        private var email: String? = null,
        private var pasword: String? = null,
        private var cellPhone: String? = null)
