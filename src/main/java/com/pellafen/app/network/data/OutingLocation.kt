/*
 * Latitude and longitude pair, serializable for both kotlinx and Java, convertible to Google Maps
 * LatLng.
 */
package com.pellafen.app.network.data

import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.Serializable

@Serializable
data class OutingLocation(
    var lat : Double,
    var lg: Double
) : java.io.Serializable {

    fun giveLatLng(): LatLng {
        return LatLng(lat, lg)
    }
}
