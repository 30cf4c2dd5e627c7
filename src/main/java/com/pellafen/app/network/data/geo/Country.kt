/*
 * Holds a country code and display name; it prints as the name and orders countries by the default
 * locale's collation of their names.
 */
package com.pellafen.app.network.data.geo

import java.text.Collator
import java.util.Locale

class Country(var countryCode: String, var countryName: String) : Comparable<Country> {
    override fun toString(): String {
        return countryName
    }

    override fun compareTo(other: Country): Int {
        return Collator.getInstance(Locale.getDefault()).compare(countryName, other.countryName)
    }
}
