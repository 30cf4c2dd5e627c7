/*
 * Compares cities by their distance in metres from currentLoc, for use in sorting; a city whose
 * location is null counts as zero metres, so it ranks with the nearest.
 */
package com.pellafen.app.network.data.geo

import android.location.Location

import java.util.Comparator

class SortPlaces(var currentLoc: Location) : Comparator<GeoCity> {
    override fun compare(place1: GeoCity, place2: GeoCity): Int {
        val distance1 =
            if (place1.location != null) currentLoc.distanceTo(place1.location!!)
                .toDouble() else 0.0
        val distance2 =
            if (place2.location != null) currentLoc.distanceTo(place2.location!!)
                .toDouble() else 0.0
        // Nearer places sort first, compared by exact distance.
        return distance1.compareTo(distance2)
    }

}
