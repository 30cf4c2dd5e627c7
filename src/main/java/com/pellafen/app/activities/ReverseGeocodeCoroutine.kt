/*
 * Adds the outing to the calendar with an address reverse-geocoded from the given latitude and the
 * outing's longitude.
 */
package com.pellafen.app.activities

import android.location.Geocoder
import com.pellafen.app.network.data.Outing
import java.io.IOException
import com.google.firebase.crashlytics.FirebaseCrashlytics

suspend fun reverseGeocodeCoroutine(
    geocoder: Geocoder,
    latitude: Double,
    outing: Outing,
    activity: OutingDetailActivity
) {
    try {
        // A null result ends quietly. An IOException is recorded to Crashlytics, and no calendar
        // entry is added.
        val addresses = geocoder.getFromLocation(latitude, outing.longitude, 1)
            ?: return
        val addressString = activity.formatAddress(addresses)
        activity.addToCalendar(outing, addressString)
    }  catch (e: IOException) {
        FirebaseCrashlytics.getInstance().recordException(e)
        activity.TAG
        e.localizedMessage
    }
}
