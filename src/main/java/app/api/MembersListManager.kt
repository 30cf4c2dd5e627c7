/*
 * Routes a list key to a request. The three companion keys fetch relations or followers through
 * ApiClientManager. A SocialListFactory.ListType name loads members through SocialListFactory and
 * wraps each one as a MemberRelation. Results and failures reach the caller only through the
 * callbacks passed in, and placeholderLayoutFor maps the same three keys to layout ids.
 */
package app.api

import android.content.Context
import app.network.request.fetchListRelations
import app.network.request.getFollowers
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation
import social.SocialListFactory

class MembersListManager(private val mContext: Context) {

    /**
     * The three companion keys and the names of SocialListFactory.ListType (near member) start a
     * request; any other type returns without calling onSuccess or onError.
     */
    suspend fun loadMembers(type: String,  onSuccess: (List<MemberRelation>) -> Unit, onError: (t: Throwable) -> Unit, member: Member? = null) {
        when (type) {
            // The friends and ignored lists share fetchListRelations and differ only in the single
            // relation type they pass.
            MY_FRIENDS -> {
                ApiClientManager.fetchListRelations(
                    listOf(MemberRelation.RelationType.FOLLOW),
                    TAG, onSuccess, onError
                )
            }
            IGNORED -> {
                ApiClientManager.fetchListRelations(
                    listOf(MemberRelation.RelationType.IGNORE),
                    TAG, onSuccess, onError
                )
            }

            FOLLOWERS -> {
                ApiClientManager.getFollowers(
                    TAG, onSuccess, onError
                )
            }

            // The dashboard's lists: the members near the connected member, each shown as a relation to them.
            else -> SocialListFactory.ListType.entries.firstOrNull { it.name == type }?.let { list ->
                SocialListFactory.loadMembers(list, member, TAG) { members -> onSuccess(members.map { MemberRelation(toMember = it) }) }
            }
        }
    }

    /**
     * Returns 0 for any key other than the three constants, including ListType names, so those
     * keys get no layout id.
     */
    fun placeholderLayoutFor(key: String): Int {
        return when(key) {
            MY_FRIENDS -> R.id.layout_placeholder_no_friends
            IGNORED -> R.id.layout_placeholder_no_ignore
            FOLLOWERS -> R.id.layout_placeholder_generic
            else -> 0
        }
    }

    /**
     * loadMembers and placeholderLayoutFor compare against these string values, and TAG is handed
     * to every request that loadMembers starts.
     */
    companion object {
        const val MY_FRIENDS = "MY_FRIENDS"
        const val FOLLOWERS = "FOLLOWERS"
        const val IGNORED = "IGNORED"
        private const val TAG = "MembersListManager"
    }
}
