/*
 * Mutable record for one city: text, location, time zone and date fields are nullable, while the
 * numeric fields default to zero.
 */
package com.pellafen.app.network.data.geo

import android.location.Location

import java.util.Date
import java.util.TimeZone

class GeoCity {
    var geonameId = 0
    var cc2: String? = null
    var admin1: String? = null
    var admin2: String? = null
    var admin3: String? = null
    var admin4: String? = null
    var name: String? = null
    var asciiname: String? = null
    var alternatenames: String? = null
    var countryCode: String? = null
    /**
     * SortPlaces counts a null location here as zero metres away.
     */
    var location: Location? = null
    var timezone: TimeZone? = null
    var population: Long = 0
    var dem = 0
    var elevation = 0
    var modification: Date? = null
}
