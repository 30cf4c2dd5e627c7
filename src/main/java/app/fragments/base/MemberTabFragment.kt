/*
 * Fetches the subscriptions of the member held in the arguments and keeps the outing of each for
 * the list. The Type stored by create picks the query. NEXT_SUBSCRIPTIONS asks for OK and PENDING
 * subscriptions in ascending order, with day counts 0 and 365. LAST_PARTICIPATIONS asks for OK
 * ones only in descending order, with day counts 365 and 0. Both queries are made from today's
 * date.
 */
package app.fragments.base

import android.os.Bundle
import app.api.ApiClientManager
import app.api.IsoDate
import app.network.request.getSubscriptionsForMember
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.Subscription
import java.util.Date

/**
 * The outings a member is subscribed to in the coming year, or took part in over the past year,
 * listed by day like the other outing lists.
 */
class MemberTabFragment : OutingListStateFragment() {
    enum class Type { NEXT_SUBSCRIPTIONS, LAST_PARTICIPATIONS }

    override suspend fun fetchOutings(state: List<Outing.State>, onSuccess: (List<Outing>?) -> Unit, onError: (Throwable) -> Unit) {
        // Without a member id, success is reported with null at once and no request is made.
        val id = getMember()?.id ?: return onSuccess(null)
        // A missing type also compares unequal, so it takes the LAST_PARTICIPATIONS branch.
        val next = requireArguments().getSerializable(ARGS_TYPE) == Type.NEXT_SUBSCRIPTIONS
        ApiClientManager.getSubscriptionsForMember(
            id,
            if (next) listOf(Subscription.State.OK, Subscription.State.PENDING) else listOf(Subscription.State.OK),
            if (next) BasePojo.Order.ASC else BasePojo.Order.DESC,
            if (next) 0 else 365,
            if (next) 365 else 0,
            IsoDate(Date()).toString(),
            0,
            100,
            "MemberTabFragment"
        ) { list -> onSuccess(list?.mapNotNull { it.outing }) }
    }

    companion object {
        private const val ARGS_TYPE = "com.oxymob.oxygen.ARGS_TYPE"

        /**
         * Besides the type, it stores the member, the connected member and the outing states
         * PUBLISHED and CANCELLED under fixed keys.
         */
        fun create(member: Member, type: Type, connectedMember: Member?) = MemberTabFragment().apply {
            arguments = Bundle().apply {
                putSerializable("com.oxymob.oxygen.ARGS_MEMBER", member)
                putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", connectedMember)
                putSerializable("com.oxymob.oxygen.ARGS_STATE", arrayListOf(Outing.State.PUBLISHED, Outing.State.CANCELLED))
                putSerializable(ARGS_TYPE, type)
            }
        }
    }
}
