package app.dashboard

import androidx.lifecycle.lifecycleScope
import app.api.ApiClientManager
import app.fragments.base.BaseFragment
import com.pellafen.app.R
import com.pellafen.app.customviews.OutingBaseView
import com.pellafen.app.network.data.Dashboard
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberAward
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingReaction
import com.pellafen.app.network.data.Reaction
import com.pellafen.app.network.data.Subscription
import com.pellafen.app.services.AlarmReceiver
import app.flexible.member.HorizontalListItem
import app.flexible.member.MemberBirthdayItem
import app.flexible.member.OutingItem
import app.flexible.member.TitledItem
import kotlinx.coroutines.launch
import media.AnalyticsTracker
import app.network.request.sendMember
import app.network.request.deleteOutingReaction
import app.member.ui.ReactionListener

class HomeDashboardFragment: BaseFragment() {
    /**
     * Dashboard items by section key.
     */
    private lateinit var mDashboardOrganizer: MutableMap<String, HorizontalListItem<*>?>

    private lateinit var mDashboard: Dashboard

    private var analyticsTracker: AnalyticsTracker? = null

    private var currentMember: Member? = null

    private suspend fun updateAgenda(subscriptions: List<Subscription>?) {
        if (subscriptions.isNullOrEmpty()) {
            mDashboardOrganizer[DashboardSection.AGENDA.key] = null
        }

        // Update agenda.
        val upcomingOuting = mutableListOf<Outing>()
        subscriptions?.forEach { subscription ->
            subscription.outing?.let {
                // Cancelled outings have their alarm cancelled and stay out of the agenda;
                // return@forEach skips only this subscription.
                if (it.state == Outing.State.CANCELLED) {
                    // Alarms are only touched while a context is available; otherwise this step is
                    // skipped.
                    context?.let { context -> AlarmReceiver.cancelNotification(context, subscription) }
                    return@forEach
                }
                // Copies the subscription state onto the outing so the built item can show it.
                it.subscribedState = subscription.state

                OutingItem(it, null).setMemberListener(this)

                // Render agenda as separate item.
                upcomingOuting.add(it)

                context?.let { context -> AlarmReceiver.scheduleNotification(context, subscription) }
            }
        }

        // Compute subtitle.
        val noAgendaSubtitle = currentMember?.let {
            getStringWithArgs(R.array.dashboard_item_subtitle_noagenda, it.isFemale)
        }

        // Subtitle is empty when outings exist; without a current member the no-agenda subtitle is
        // null.
        val subtitle = if (upcomingOuting.isEmpty()) noAgendaSubtitle else ""
        val item = HorizontalListItem(
            requireContext(),
            OutingItem.buildOutingItems(upcomingOuting, true, false, currentMember, OutingBaseView.DisplayMode.Agenda, null),
            listener = itemListener(),
            R.drawable.ic_date_range_black_24dp,
            getString(R.string.home_tab_agenda),
            subtitleRes = subtitle,
            ref = if (upcomingOuting.isEmpty()) "" else DashboardSection.AGENDA.key,
            displayMode = 1)
        // The agenda section always ends up with an item, even when there are no subscriptions.
        mDashboardOrganizer[DashboardSection.AGENDA.key] = item
    }

    private suspend fun updateOutingReactions(reactions: List<OutingReaction>?, previousItem: HorizontalListItem<*>?) {
        // Nullable variable shared between the two branches.
        var listItem = previousItem
        if (!reactions.isNullOrEmpty()) {
            val reactionOutings = mutableListOf<Outing>()
            // Sorted by outing rdvDate; reactions whose outing or date is null come first.
            reactions.sortedWith(OutingRdvDateComparator()).forEach { reaction ->
                reaction.outing?.let {
                    OutingItem(it, null).setMemberListener(this)
                    reactionOutings.add(it)
                }
            }

            val noAgendaSubtitle = currentMember?.let {
                getStringWithArgs(R.array.dashboard_item_subtitle_noagenda, it.isFemale)
            }

            val subtitle = if (reactionOutings.isEmpty()) noAgendaSubtitle else ""
            listItem = HorizontalListItem(
                requireContext(),
                OutingItem.buildOutingItems(reactionOutings, true, false, currentMember, OutingBaseView.DisplayMode.Agenda,
                    object : ReactionListener {
                        override fun onReaction(id: Int, reaction: Reaction.ReactionType, active: Boolean) {
                            // A successful update refreshes the whole dashboard; failures are
                            // ignored.
                            lifecycleScope.launch {
                                ApiClientManager.deleteOutingReaction(id, "HomeDashboardFragment",
                                    { refresh(null) },
                                    { })
                            }
                        }
                    }),
                listener = itemListener(),
                R.drawable.ic_favorite,
                getString(R.string.home_tab_outingReaction),
                subtitleRes = subtitle,
                ref = if (reactionOutings.isEmpty()) "" else DashboardSection.OUTING_REACTION.key,
                displayMode = 1)
        } else {
            mDashboardOrganizer[DashboardSection.OUTING_REACTION.key] = null
        }
        mDashboardOrganizer[DashboardSection.OUTING_REACTION.key] = listItem
    }

    private fun reactivateAccount(accountInfo: Member) {
        lifecycleScope.launch {
            // Throws if the member has no id.
            ApiClientManager.sendMember(accountInfo.id!!, accountInfo, "HomeDashboardFragment",
                onResponse = { showReactivatedMessage(it) },
                { })
        }
    }

    private fun showReactivatedMessage(accountInfo: Member) {
        analyticsTracker?.logEvent("reactivating_account")
        // mDashboard is lateinit and must be set before a reactivation response arrives, or this
        // throws.
        showMessage(getString(R.string.account_reactivated, mDashboard.member.firstName), 0)
    }

    /**
     * Opens the member of a clicked member item.
     */
    inner class FlexItemMemberClickListener : HorizontalListItem.Listener {
        override fun onItemSelected(position: Int, item: TitledItem<*>?) {
            // Assumes every item is a MemberBirthdayItem; any other item, or null, makes the cast
            // throw.
            this@HomeDashboardFragment.showMember((item as MemberBirthdayItem).value)
        }
    }

    /**
     * Item click listener that ignores clicks.
     */
    class EmptyItemClickListener : HorizontalListItem.Listener {
        override fun onItemSelected(position: Int, item: TitledItem<*>?) {}
    }

    /**
     * Comparator on the date of the outing of the reaction.
     */
    class OutingRdvDateComparator : Comparator<OutingReaction> {
        override fun compare(
            outingReactionArg0: OutingReaction,
            outingReactionArg1: OutingReaction): Int {
            val t1 = outingReactionArg0.outing?.rdvDate
            val t2 = outingReactionArg1.outing?.rdvDate
            // compareValues orders null dates before non-null ones.
            return compareValues(t1, t2)
        }
    }

    /**
     * Comparator on the member award score.
     */
    class MemberAwardScoreComparator : Comparator<MemberAward> {
        override fun compare(
            memberAward0: MemberAward,
            memberAward1: MemberAward): Int {
            // Ascending by score; a null score sorts first.
            return compareValues(
                memberAward0.score,
                memberAward1.score
            )
        }
    }

}
