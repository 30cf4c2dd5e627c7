/*
 * Gives outing screens shared helpers: a throttle for calls that repeat too soon, a server check
 * that reports the first outing of a member clashing with a date, clipboard copying with a toast,
 * and reactions built from ids alone. The availability check answers through AvailabilityListener
 * from inside the request callback.
 */
package app.fragments.base

import android.view.View
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.api.ApiClientManager
import app.api.IsoDate
import app.media.DateFormatter
import app.media.RemoteConfig
import app.network.request.getSubscriptionsForMember
import app.outing.FavoritesViewModel
import com.pellafen.app.activities.BaseActivity
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingReaction
import com.pellafen.app.network.data.Reaction
import com.pellafen.app.network.data.Subscription
import com.pellafen.app.tools.Utils
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.util.Date

abstract class BaseOutingFragment<T> : BaseNetworkFragment<T>() {

    var lastCallDate: DateTime? = null

    val favoritesViewModel: FavoritesViewModel by activityViewModels()

    // Returns true if called again within `delay` milliseconds of the last recorded call
    fun cached(delay: Long = 1000L): Boolean {

        val lastCall = lastCallDate

        // The window runs from the last call that returned false, and rejected calls don't extend
        // it: with the default 1000, calls at 0, 600 and 1000 ms give false, true and false, since
        // at 1000 the stored time is not after now minus 1000.
        if (lastCall != null && lastCall.isAfter(DateTime.now().minus(delay))) {

            return true

        }

        lastCallDate = DateTime.now()

        return false

    }

    fun checkAvailability(
        memberBase: Member,
        atThisDateTime: Date,
        listener: AvailabilityListener
    ) {

        // Minimum gap in minutes an existing outing must keep from the requested date.
        val minutesDiff = RemoteConfig.getInt("SUB_AVAILABLE_CHECK_MINUTES_DIFF")

        // A member without an id gets no request and no listener call.
        memberBase.id?.let { id ->

            val memberId = id

            getRootView()?.visibility = View.VISIBLE

            lifecycleScope.launch {

                var available = true

                ApiClientManager.getSubscriptionsForMember(
                    memberId,
                    listOf(Subscription.State.OK, Subscription.State.PENDING),
                    BasePojo.Order.ASC,
                    0,
                    1,
                    IsoDate(atThisDateTime).toString(),
                    0,
                    15,
                    "BaseNetworkFragment"
                ) { subscriptions: List<Subscription>? ->

                    // Report the first non-cancelled outing that starts too close to the requested date
                    subscriptions?.forEach { subscription ->

                        if (available) {

                            // A subscription with no outing passes this test but is never
                            // reported, because the outing?.let below skips it.
                            if (subscription.outing?.state != Outing.State.CANCELLED) {

                                // A missing rdvDate counts as 0 minutes, so it clashes whenever
                                // the configured gap is above 0; with a gap of 60, a
                                // minutesBetween result of 30 marks the member unavailable.
                                val minutes = subscription.outing?.rdvDate?.let {
                                    DateFormatter.minutesBetween(atThisDateTime, it)
                                } ?: 0L

                                if (minutes < minutesDiff) {

                                    subscription.outing?.let {

                                        listener.onUnavailable(it)

                                        // Stops further reports, so onUnavailable fires at most
                                        // once per check.
                                        available = false

                                    }

                                }

                            }

                        }

                    }

                    // A null subscription list leaves available true and ends in onAvailable.
                    getRootView()?.visibility = View.GONE

                    if (available) {

                        listener.onAvailable()

                    }

                }

            }

        }

    }

    fun copyToClipboard(text: String, labelRes: Int, toastRes: Int) {

        context?.let { context ->

            Utils.copyToClipboard(context, text, getString(labelRes))

            Toast.makeText(context, getString(toastRes), Toast.LENGTH_SHORT).show()

        }

    }

    /**
     * Builds a reaction whose member, reaction type and outing hold only ids; the member id is
     * null when no member is connected.
     */
    fun createOutingReaction(type: Reaction.ReactionType, outingId: Int): OutingReaction {

        val reaction = OutingReaction()
        val reactionType = Reaction()
        val outing = Outing()
        val member = Member()

        member.id = getConnectedMember()?.id
        outing.id = outingId
        reactionType.id = type.id

        reaction.member = member
        reaction.reaction = reactionType
        reaction.outing = outing

        return reaction

    }

    fun setOnNetworkCallCompleteListener(
        onNetworkCallCompleteListener: BaseActivity.OnNetworkCallCompleteListener
    ) {

        // When the fragment is detached, the listener never reaches the activity and so is never
        // called.
        if (activity != null) {

            activity!!.fetchMemberRelations(onNetworkCallCompleteListener)

        }

    }

    interface AvailabilityListener {

        fun onAvailable()

        fun onUnavailable(outing: Outing)

    }

}
