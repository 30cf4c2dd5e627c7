package app.api

import com.pellafen.app.network.data.Comment
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.Subscription

/**
 * What the screens last fetched, kept for the life of the process: the members met, the outings
 * listed, the comments of each outing and the subscriptions of the outing shown. The member
 * relations are those of the members kept. The owner passed in (a context or a fragment) only names
 * the caller: there is one cache.
 */
class ContextCache private constructor() {
    private val members = LinkedHashMap<Int, Member>()
    private val outings = LinkedHashMap<Int, Outing>()
    private val comments = HashMap<Int, List<Comment>>()
    private var subscriptions: List<Subscription> = emptyList()

    @Synchronized
    fun save(list: List<Member>) = list.forEach { member -> member.id?.let { members[it] = member } }

    @Synchronized
    fun cacheOutings(list: List<Outing>) = list.forEach { outing -> outing.id?.let { outings[it] = outing } }

    @Synchronized
    fun persistComments(list: List<Comment>, outing: Outing?) {
        outing?.id?.let { comments[it] = list }
    }

    @Synchronized
    fun setItems(list: List<Subscription>) {
        subscriptions = list
    }

    @Synchronized
    fun getMemberRelations(): List<MemberRelation> = members.values.mapNotNull { it.relation }

    companion object {
        private val cache = ContextCache()

        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") owner: Any): ContextCache = cache
    }
}
