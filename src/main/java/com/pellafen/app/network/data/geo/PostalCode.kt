/*
 * Postal code record whose text fields round-trip through an @-separated string; the coordinates
 * are left out of that string and must be passed back into deserialize.
 */
package com.pellafen.app.network.data.geo

import android.text.TextUtils

import kotlinx.serialization.Serializable

@Serializable
class PostalCode {
    var lat: Double = 0.0
    var lng: Double = 0.0
    var countryCode: String? = null
    var postalCode: String? = null
    var placeName: String? = null

    fun printableGeoData(): String {
        return String.format("%s (%s, %s)", placeName, postalCode, countryCode)
    }

    fun serializeToString(): String {
        // Fields are written in the order deserialize reads them back: country code, postal code,
        // then place name.
        return String.format("%s@%s@%s", countryCode, postalCode, placeName)
    }

    companion object {
        @JvmStatic
        fun deserialize(string: String, lat: Double, lng: Double): PostalCode {
            // Empty input gives a blank PostalCode with zero coordinates.
            if (TextUtils.isEmpty(string)) {
                return PostalCode()
            }
            val parts = string.split("@").toTypedArray()
            val code = PostalCode()
            code.lat = lat
            code.lng = lng
            code.countryCode = parts[0]
            code.postalCode = parts[1]
            code.placeName = parts[2]
            return code
        }
    }
}
