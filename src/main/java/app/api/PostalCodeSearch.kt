/*
 * Ktor resource for the postalCodeSearchJSON path; properties serialize to query parameters, with
 * username, style and maxRows defaulted.
 */
package app.api

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Serializable
@Resource("postalCodeSearchJSON")
class PostalCodeSearch(
        val username: String = "GEONAMES_USERNAME",
        val style: String = "SHORT",
        val maxRows: Int = 10,
        val country: String,
        val postalcode: String)
