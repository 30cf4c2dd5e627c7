package app.media

import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing

/** The host of a screen listing outings and members: opens the one picked. */
interface ConversationCallbacks {
    fun onOutingClick(outing: Outing)

    fun onMemberClick(member: Member)
}
