package app.api

import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.Member
import n8.c_2
import t8.r_2
import java.util.Locale

/**
 * Builds a member's picture URL from the id alone; options are ignored.
 */
class MemberIdFormatter: c_2<Member, String> {
    override fun a(data: Member, options: r_2): String =
        String.format(Locale.getDefault(), MemberBaseView.PICTURE_URL_FORMAT, data.id)
}
