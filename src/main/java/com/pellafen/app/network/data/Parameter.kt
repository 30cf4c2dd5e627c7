/*
 * Holds one serializable key/value string pair, with a constant naming one known key.
 */
package com.pellafen.app.network.data

import kotlinx.serialization.Serializable

@Serializable
data class Parameter(var paramKey : String, var paramValue : String) {


    companion object {
        const val CGU_ACCEPTED_VERSION = "CGU_ACCEPTED_VERSION"
    }
}
