package app.api

import android.content.Context
import androidx.fragment.app.Fragment
import com.pellafen.app.network.data.Comment
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.Subscription

/**
 * The last lists the screens loaded from the server, kept for the app's lifetime: one cache for
 * every screen.
 */
class ContextCache private constructor() {
    private var members: List<Member> = emptyList()
    private var subscriptions: List<Subscription> = emptyList()
    private var outings: List<Outing> = emptyList()
    private val comments = mutableMapOf<Int?, List<Comment>>()

    fun putMembers(list: List<Member>) { members = list }

    fun setItems(list: List<Subscription>) { subscriptions = list }

    fun cacheOutings(list: List<Outing>) { outings = list }

    fun persistComments(list: List<Comment>, outing: Outing) { comments[outing.id] = list }

    /** The signed-in member's relations to the cached members. */
    fun getMemberRelations(): List<MemberRelation> = members.mapNotNull { it.relation }

    companion object {
        private val cache = ContextCache()

        fun getInstance(context: Context) = cache

        fun getInstance(fragment: Fragment) = cache
    }
}
