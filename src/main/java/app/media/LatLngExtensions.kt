/*
 * Converts a Maps LatLng into the serializable pair that TokenPreferences stores.
 */
package app.media

import com.google.android.gms.maps.model.LatLng

internal fun LatLng.toSerializable(): TokenPreferences.SerializableLatLng {
    // The constructor clamps latitude and wraps longitude, so a longitude of 190.0 becomes -170.0.
    return TokenPreferences.SerializableLatLng(latitude, longitude)
}
