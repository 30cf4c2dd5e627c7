/*
 * Fills the edit screen's locality, address text and place choice from geocoded addresses, using
 * only the first one, which must exist. The work runs on the IO dispatcher and switches to Main
 * only for the place choice view.
 */
package com.pellafen.app.activities

import android.location.Address
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place

suspend fun lookupAddressCoroutine(
    addresses: List<Address>,
    activity: OutingEditActivity,
    place: Place?,
    latLng: LatLng
) {
    withContext(Dispatchers.IO) {
        val locality = addresses[0].locality

        activity.updateLocality(locality)

        val name = place?.displayName
        val placeAddress = if (name == null) {
            addresses[0].getAddressLine(0)
        } else {
            name + "\n" + addresses[0].getAddressLine(0)
        }

        activity.updateAddressText(placeAddress)

        // Unlike the address text, this also falls back when the display name is blank. Example:
        // thoroughfare "Rue Haute" with a null locality gives "Rue Haute " with a trailing space.
        val placeName = if (place?.displayName.isNullOrBlank()) {
            addresses[0].thoroughfare ?: ""
        } else {
            place?.displayName
        }
        val placeText = java.lang.String.format("%s %s", placeName, locality ?: "")

        // The place choice view is updated on the main thread
        withContext(Dispatchers.Main) {
            activity.binding?.outingEditPlaceChoice?.setValueChanged(placeText)
            activity.binding?.outingEditPlaceChoice?.tag = (latLng)
        }
    }
}
