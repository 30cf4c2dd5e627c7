/*
 * Ktor resource for the /outingThemes path, for use with the resources plugin's request calls.
 */
package app.network.request

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Serializable
@Resource("/outingThemes")
class ThemeQuery {
    companion object
}
