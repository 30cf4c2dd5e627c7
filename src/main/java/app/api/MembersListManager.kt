package app.api

import android.content.Context
import app.network.request.fetchListRelations
import app.network.request.getFollowers
import com.pellafen.app.R
import com.pellafen.app.network.data.MemberRelation

class MembersListManager(private val mContext: Context) {

    /**
     * Only the three companion keys start a request; any other type returns without calling
     * onSuccess or onError.
     */
    suspend fun loadMembers(type: String,  onSuccess: (List<MemberRelation>) -> Unit, onError: (t: Throwable) -> Unit) {
        when (type) {
            // MY_FRIENDS means FOLLOW relations; followers use a separate request rather than a
            // relation type.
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
        }
    }

    /**
     * Unknown keys yield 0, which is never a valid resource id, so check before inflating.
     */
    fun placeholderLayoutFor(key: String): Int {
        return when(key) {
            MY_FRIENDS -> R.id.layout_placeholder_no_friends
            IGNORED -> R.id.layout_placeholder_no_ignore
            FOLLOWERS -> R.id.layout_placeholder_generic
            else -> 0
        }
    }

    companion object {
        const val MY_FRIENDS = "MY_FRIENDS"
        const val FOLLOWERS = "FOLLOWERS"
        const val IGNORED = "IGNORED"
        private const val TAG = "MembersListManager"
    }
}
