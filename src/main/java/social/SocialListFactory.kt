package social

import app.api.ApiClientManager
import app.api.IsoDate
import app.fragments.base.BaseFragment
import app.fragments.base.MemberListFragment
import app.media.RemoteConfig
import app.member.ui.MemberFilter
import app.network.request.getMembers
import com.pellafen.app.network.data.BasePojo.Order
import com.pellafen.app.network.data.BasePojo.OrderBy
import com.pellafen.app.network.data.Member
import java.util.Calendar

/**
 * The member lists that the dashboard opens: active members near the connected member, of one kind,
 * shown by MemberListFragment (whose MembersListManager loads them here).
 */
object SocialListFactory {
    enum class ListType(val orderBy: OrderBy, val order: Order, val profile: String? = null, val distanceFactor: Int = 1) {
        SEARCH_MEMBER(OrderBy.alias, Order.ASC),
        LAST_CONNECTED(OrderBy.lastConnexion, Order.DESC),
        SPONSORS(OrderBy.dateCreation, Order.DESC, "pro", 2),
        NEW(OrderBy.dateCreation, Order.DESC),
        BIRTHDAY(OrderBy.birthDay, Order.ASC),
    }

    fun create(member: Member?, type: ListType): BaseFragment =
        MemberListFragment.newInstance(member, type.name, MemberFilter.Type.FOLLOWED, type == ListType.BIRTHDAY)

    /** The members of the list, as the dashboard's tiles ask for them (birthdays: the next 14 days); a failure gives none. */
    suspend fun loadMembers(type: ListType, member: Member?, tag: String, onOk: (List<Member>) -> Unit) {
        val lat = member?.lat ?: return onOk(emptyList())
        val lon = member.lon ?: return onOk(emptyList())
        val soon = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 14) }.time
        val birthday = type == ListType.BIRTHDAY
        ApiClientManager.getMembers(lat, lon, type.orderBy, type.order, listOf(Member.Status.ACTIVE),
            RemoteConfig.getInt("FILTER_DEFAULT_DISTANCE_KM") * type.distanceFactor, 0, 100,
            IsoDate(java.util.Date()).toString().takeIf { birthday }, IsoDate(soon).toString().takeIf { birthday }, type.profile,
            tag) { onOk(it.orEmpty()) }
    }
}
