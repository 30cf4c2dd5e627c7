/*
 * Coil mapper building an outing's picture address from its id, e.g. id 42 with width 300 gives
 * .../outings/42/picture?width=300, then ApiClientManager.local.
 */
package app.api

import com.pellafen.app.network.data.Outing
import coil3.map.Mapper
import coil3.request.Options

class OutingUrlFormatter(private val width: Int) : Mapper<Outing, String> {
    override fun map(data: Outing, options: Options): String =
        ApiClientManager.local("https://www.social-app.example/SocialApp/outings/"
            .plus(data.id)
            .plus("/picture?width=$width"))
}
