/*
 * Ktor resource for findNearbyPostalCodesJSON; lat and lng become query parameters, with username,
 * maxRows and radius defaulted.
 */
package app.api

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Serializable
@Resource("findNearbyPostalCodesJSON")
class RadiusSearch(
        val username: String = "GEONAMES_USERNAME",
        val maxRows: Int = 10,
        val radius: Int = 10,
        val lat: Double,
        val lng: Double)
