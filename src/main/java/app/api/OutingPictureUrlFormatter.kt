package app.api

import com.pellafen.app.network.data.OutingPicture
import n8.c_2
import t8.r_2

class OutingPictureUrlFormatter(private var width: Int) : c_2<OutingPicture, String>{
    /**
     * data.url is joined as a path under SocialApp/, and width becomes the query.
     */
    override fun a(data: OutingPicture, options: r_2): String {
        return "https://www.social-app.example/SocialApp/"
            .plus(data.url)
            .plus("?width=$width")
    }
}
