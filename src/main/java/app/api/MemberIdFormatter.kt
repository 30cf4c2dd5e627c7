/*
 * Coil mapper that formats the member id into MemberBaseView.PICTURE_URL_FORMAT with a US locale
 * and passes the result through ApiClientManager.local.
 */
package app.api

import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.Member
import coil3.map.Mapper
import coil3.request.Options
import java.util.Locale

class MemberIdFormatter: Mapper<Member, String> {
    override fun map(data: Member, options: Options): String =
        ApiClientManager.local(String.format(Locale.US, MemberBaseView.PICTURE_URL_FORMAT, data.id))
}
