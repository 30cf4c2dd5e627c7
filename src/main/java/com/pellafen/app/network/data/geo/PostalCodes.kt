/*
 * Serializable wrapper holding a nullable list of PostalCode records.
 */
package com.pellafen.app.network.data.geo

import kotlinx.serialization.Serializable

@Serializable
class PostalCodes {
    var postalCodes: List<PostalCode>? = null
}
