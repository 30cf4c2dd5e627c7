package app.member.ui

import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation

/**
 * The members of one relation list (followed, followers or ignored): the other member of each
 * relation, the follower for the followers' list.
 */
class MemberFilter(
    members: List<Member>,
    showBirthdayCountdown: Boolean,
    currentMember: Member?,
    style: MemberBaseView.Style,
    private val type: Type,
    listener: MemberClickListener,
) : MemberListAdapter(members, showBirthdayCountdown, currentMember, style, { it?.let(listener::onMemberClick) }) {
    enum class Type { FOLLOWED, FOLLOWERS, IGNORED }

    fun submitMembers(relations: List<MemberRelation>, replace: Boolean) =
        updateData(relations.mapNotNull { if (type == Type.FOLLOWERS) it.fromMember else it.toMember }.toMutableList(), replace)
}
