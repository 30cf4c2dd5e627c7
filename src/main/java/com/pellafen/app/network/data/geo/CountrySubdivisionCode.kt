/*
 * Pairs a subdivision code with its type; both start null.
 */
package com.pellafen.app.network.data.geo

class CountrySubdivisionCode {
    var code: String? = null
    var type: String? = null
}
