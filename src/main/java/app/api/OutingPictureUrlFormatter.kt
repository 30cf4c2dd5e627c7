/*
 * Coil mapper that appends the picture's relative url and a width query to the site base, then
 * passes the address through ApiClientManager.local.
 */
package app.api

import com.pellafen.app.network.data.OutingPicture
import coil3.map.Mapper
import coil3.request.Options

class OutingPictureUrlFormatter(private var width: Int) : Mapper<OutingPicture, String>{
    override fun map(data: OutingPicture, options: Options): String {
        return ApiClientManager.local("https://www.social-app.example/SocialApp/"
            .plus(data.url)
            .plus("?width=$width"))
    }
}
