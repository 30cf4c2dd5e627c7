/*
 * Mutable holder for a subdivision record; every field is nullable and starts as null.
 */
package com.pellafen.app.network.data.geo

class CountrySubdivision {
    var codes: List<CountrySubdivisionCode>? = null
    var adminCode1: String? = null
    var adminName1: String? = null
    var countryCode: String? = null
    var countryName: String? = null
    var distance: Int? = null
}
