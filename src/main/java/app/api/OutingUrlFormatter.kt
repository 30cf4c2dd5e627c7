package app.api

import com.pellafen.app.network.data.Outing
import n8.c_2
import t8.r_2

class OutingUrlFormatter(private val width: Int) : c_2<Outing, String> {
    /**
     * Example: id 42, width 300 gives .../outings/42/picture?width=300; options are ignored.
     */
    override fun a(data: Outing, options: r_2): String =
        "https://www.social-app.example/SocialApp/outings/"
            .plus(data.id)
            .plus("/picture?width=$width")
}
