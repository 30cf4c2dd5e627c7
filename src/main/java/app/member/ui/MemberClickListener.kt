/*
 * Callback for a tap on a member, passing that member.
 */
package app.member.ui

import com.pellafen.app.network.data.Member

interface MemberClickListener {
    fun onMemberClick(member: Member)
}
