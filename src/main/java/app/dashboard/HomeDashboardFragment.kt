/*
 * Shows the connected member's home list: a header with the member's counts, a row for
 * participations to validate, then horizontal rows of coming subscribed outings and of favourite
 * outings. refreshData runs in the fragment's lifecycle scope: it loads the dashboard, the
 * subscriptions and the favourite reactions, rebuilds the outing rows into a map keyed by section,
 * then hands header, validations item and rows to the adapter in that order. Taps and header
 * actions go to the host activity or start activities, mostly carrying the loaded dashboard
 * member. The binding lives only between onCreateView and onDestroyView.
 */
package app.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.IsoDate
import app.binding.RecyclerSwipableBinding
import app.media.ConversationCallbacks
import com.pellafen.app.network.data.BasePojo
import eu.davidea.flexibleadapter.FlexibleAdapter
import java.util.Date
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
import app.flexible.member.DashboardHeaderItem
import app.flexible.member.HomeDashboardItem
import app.flexible.member.HorizontalListItem
import app.flexible.member.MemberBirthdayItem
import app.flexible.member.OutingItem
import app.flexible.member.TitledItem
import kotlinx.coroutines.launch
import app.media.Analytics
import app.network.request.sendMember
import app.network.request.getDashboard
import app.social.GlobalValidationsFragment
import app.social.MyFriendsFragment
import app.social.OutingListFragment
import com.pellafen.app.activities.AccountActivity
import com.pellafen.app.activities.MainActivity
import com.pellafen.app.activities.MemberEditActivity
import com.pellafen.app.activities.OutingsPastActivity
import app.network.request.deleteOutingReaction
import app.network.request.getOutingReactions
import app.network.request.getSubscriptionsForMember
import app.member.ui.MemberClickListener
import app.member.ui.ReactionListener

class HomeDashboardFragment: BaseFragment(), MemberClickListener, DashboardHeaderItem.Listener {
    /**
     * Dashboard items by section key.
     */
    private var mDashboardOrganizer: MutableMap<String, HorizontalListItem<*>?> = linkedMapOf()

    /**
     * Set only when a dashboard load succeeds; the header click handlers and
     * showReactivatedMessage read it without checking, so they expect a first load to have
     * succeeded.
     */
    private lateinit var mDashboard: Dashboard

    private var analyticsTracker: Analytics? = null

    /**
     * Taken once in onViewCreated; refreshData loads nothing while it or its id is null.
     */
    private var currentMember: Member? = null

    /**
     * Null after onDestroyView, which lets a running load see that the view is gone and skip the
     * UI update.
     */
    private var binding: RecyclerSwipableBinding? = null
    private var adapter: FlexibleAdapter<TitledItem<*>>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RecyclerSwipableBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentMember = getConnectedMember()
        // Only a tap on the validations item, the one HomeDashboardItem in the list, opens the
        // validations screen for the dashboard member.
        adapter = FlexibleAdapter(ArrayList(), FlexibleAdapter.OnItemClickListener { _, position ->
            if (adapter?.getItem(position) is HomeDashboardItem) {
                (activity as? DashboardFragment.DashboardView)?.showFragment(GlobalValidationsFragment.newInstance(mDashboard.member))
            }
            false
        })
        binding?.list?.layoutManager = LinearLayoutManager(context)
        binding?.list?.adapter = adapter
        binding?.swipeRefreshLayout?.setOnRefreshListener { refreshData(null) }
        // The first load happens as soon as the view exists.
        refreshData(null)
    }

    /**
     * Loads the member's coming subscriptions (the agenda) and favourite outings, then shows their
     * rows, the agenda first. A failed favourites load keeps the row shown before.
     */
    override fun refreshData(data: Bundle?, isRefresh: Boolean?) {
        super.refreshData(data, isRefresh)
        // Without a connected member id no request is sent.
        val id = currentMember?.id ?: return
        // The fragment's lifecycleScope can outlive the view, which is why the binding is checked
        // before any UI work.
        lifecycleScope.launch {
            var dashboard: Dashboard? = null
            // On failure the local value stays null and mDashboard keeps the previous dashboard,
            // or stays unset.
            ApiClientManager.getDashboard("HomeDashboardFragment", { dashboard = it }, null)
            dashboard?.let {
                mDashboard = it
                // A member who disabled the account comes back to an active one.
                if (it.member.status == Member.Status.INACTIVE) reactivateAccount(it.member.apply { status = Member.Status.ACTIVE })
            }
            var subscriptions: List<Subscription>? = null
            var reactions: List<OutingReaction>? = null
            // Asks for subscriptions in state OK or PENDING, in ascending order, starting from the
            // current date given as an ISO string.
            ApiClientManager.getSubscriptionsForMember(id, listOf(Subscription.State.OK, Subscription.State.PENDING),
                BasePojo.Order.ASC, 0, 365, IsoDate(Date()).toString(), 0, 50, "HomeDashboardFragment") { subscriptions = it }
            // Only FAV reactions are requested.
            ApiClientManager.getOutingReactions(listOf(Reaction.ReactionType.FAV.id), "HomeDashboardFragment") { reactions = it }
            if (binding == null) return@launch
            updateAgenda(subscriptions)
            // The old favourites row is passed on only when the load failed: null reactions keep
            // the row, while an empty list removes it.
            updateOutingReactions(reactions, mDashboardOrganizer[DashboardSection.OUTING_REACTION.key].takeIf { reactions == null })
            // The member's header with the counts comes first, once the dashboard has come.
            val header = if (::mDashboard.isInitialized) DashboardHeaderItem(mDashboard, this@HomeDashboardFragment) else null
            // Example: before any dashboard has loaded, header and validations item are both null,
            // so only the agenda and favourites rows are shown.
            adapter?.updateDataSet(listOfNotNull(header, validationsItem()) + mDashboardOrganizer.values.filterNotNull())
            binding?.swipeRefreshLayout?.isRefreshing = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding makes a running refreshData stop at its binding check.
        binding = null
    }

    /** A tap on an outing of a row opens it. */
    private fun itemListener() = object : HorizontalListItem.Listener {
        // Only outing items open something; any other selection is ignored.
        override fun onItemSelected(position: Int, selectedItem: TitledItem<*>?) {
            (selectedItem as? OutingItem)?.outing?.let { (activity as? ConversationCallbacks)?.onOutingClick(it) }
        }
    }

    private fun showMember(member: Member) {
        (activity as? ConversationCallbacks)?.onMemberClick(member)
    }

    override fun onMemberClick(member: Member) = showMember(member)

    /** The participations of the member's past outings still to validate; a tap opens them. */
    private fun validationsItem(): HomeDashboardItem? {
        // No validations row until a dashboard has loaded.
        if (!::mDashboard.isInitialized) return null
        val count = mDashboard.countValidations
        return HomeDashboardItem("validations", getString(R.string.dashboard_item_validation_title)).apply {
            // Example: a count of 3 picks the plural form for 3 and formats 3 into it, while 0
            // uses the separate zero text.
            subtitle3 = if (count == 0) getString(R.string.dashboard_item_validation_desc_zero)
            else resources.getQuantityString(R.plurals.dashboard_item_validation_desc, count, count)
        }
    }

    /** The editor answers the saved member: the home takes it and this tab reloads its header. */
    private val profileEdit = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The result is used only when it is RESULT_OK and carries a Member under the extra key;
        // anything else is ignored.
        val member = it.data?.getSerializableExtra("com.pellafen.app.EXTRA_MEMBER") as? Member
        if (it.resultCode == Activity.RESULT_OK && member != null) {
            (activity as? MainActivity)?.showHome(member)
            refreshData(null)
        }
    }

    /**
     * The editor gets the dashboard member, and its answer comes back in profileEdit.
     */
    override fun onProfileClick() = profileEdit.launch(MemberEditActivity.createIntent(requireContext(), mDashboard.member))

    /**
     * The account screen gets the member under the same extra key, and no result is awaited.
     */
    override fun onParametersEditClick() = startActivity(
        Intent(requireContext(), AccountActivity::class.java).putExtra("com.pellafen.app.EXTRA_MEMBER", mDashboard.member)
    )

    /** The member's outings, published and drafts; the host edits the one picked. */
    override fun onOrganisationsClick() {
        (activity as? DashboardFragment.DashboardView)?.showFragment(OutingListFragment.newInstance(mDashboard.member))
    }

    override fun onFriendsClick() {
        (activity as? DashboardFragment.DashboardView)?.showFragment(MyFriendsFragment.newInstance(mDashboard.member))
    }

    /**
     * Opens the past outings screen for the dashboard member.
     */
    override fun onParticipationsClick() = startActivity(
        Intent(requireContext(), OutingsPastActivity::class.java).putExtra("com.pellafen.app.EXTRA_MEMBER", mDashboard.member)
    )

    private suspend fun updateAgenda(subscriptions: List<Subscription>?) {
        if (subscriptions.isNullOrEmpty()) {
            mDashboardOrganizer[DashboardSection.AGENDA.key] = null
        }

        // Update agenda.
        val upcomingOuting = mutableListOf<Outing>()
        // A cancelled outing has its notification cancelled and stays out of the row; any other
        // outing takes the subscription's state and gets a notification scheduled.
        subscriptions?.forEach { subscription ->
            subscription.outing?.let {
                if (it.state == Outing.State.CANCELLED) {
                    context?.let { context -> AlarmReceiver.cancelNotification(context, subscription) }
                    return@forEach
                }
                it.subscribedState = subscription.state

                OutingItem(it, null).setMemberListener(this)

                // Render agenda as separate item.
                upcomingOuting.add(it)

                context?.let { context -> AlarmReceiver.scheduleNotification(context, subscription) }
            }
        }

        // Compute subtitle.
        val noAgendaSubtitle = currentMember?.let {
            getStringWithArgs(R.array.dashboard_item_subtitle_noagenda, it.isFemale())
        }

        // Example: two subscriptions, one of them cancelled, leave one outing, so the subtitle is
        // empty and the ref is the agenda key. With no outing, the no-agenda text and an empty ref
        // are used.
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
        // The agenda row is always stored, even when empty, so it always shows, with the no-agenda
        // subtitle when needed.
        mDashboardOrganizer[DashboardSection.AGENDA.key] = item
    }

    /**
     * Builds the favourites row from the reactions, or keeps previousItem when there is no
     * reaction to show.
     */
    private suspend fun updateOutingReactions(reactions: List<OutingReaction>?, previousItem: HorizontalListItem<*>?) {
        // Nullable variable shared between the two branches.
        var listItem = previousItem
        if (!reactions.isNullOrEmpty()) {
            val reactionOutings = mutableListOf<Outing>()
            // Sorted by outing date; reactions without an outing are dropped after sorting.
            reactions.sortedWith(OutingRdvDateComparator()).forEach { reaction ->
                reaction.outing?.let {
                    OutingItem(it, null).setMemberListener(this)
                    reactionOutings.add(it)
                }
            }

            val noAgendaSubtitle = currentMember?.let {
                getStringWithArgs(R.array.dashboard_item_subtitle_noagenda, it.isFemale())
            }

            // Reactions that all lack an outing leave the list empty, which gives the no-agenda
            // subtitle and an empty ref.
            val subtitle = if (reactionOutings.isEmpty()) noAgendaSubtitle else ""
            listItem = HorizontalListItem(
                requireContext(),
                OutingItem.buildOutingItems(reactionOutings, true, false, currentMember, OutingBaseView.DisplayMode.Agenda,
                    object : ReactionListener {
                        // Only a removal, with active false, sends a delete; both the success and
                        // the failure callback run refreshData.
                        override fun onReactionChanged(id: Int, reaction: Reaction.ReactionType, active: Boolean) {
                            // A removal refreshes the whole dashboard, whether it succeeds or
                            // fails.
                            if (active) return
                            lifecycleScope.launch {
                                ApiClientManager.deleteOutingReaction(id, "HomeDashboardFragment",
                                    { refreshData(null) },
                                    { refreshData(null) })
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
        // Example: empty reactions come with a null previousItem and remove the row, while null
        // reactions come with the old row and keep it.
        mDashboardOrganizer[DashboardSection.OUTING_REACTION.key] = listItem
    }

    private fun reactivateAccount(accountInfo: Member) {
        lifecycleScope.launch {
            // The id must be set, since !! throws otherwise. Success shows the message, and
            // failure puts INACTIVE back on the same member object.
            ApiClientManager.sendMember(accountInfo.id!!, accountInfo, "HomeDashboardFragment",
                onResponse = { showReactivatedMessage(it) },
                { accountInfo.status = Member.Status.INACTIVE })
        }
    }

    private fun showReactivatedMessage(accountInfo: Member) {
        analyticsTracker?.logEvent("reactivating_account")
        // The name comes from the dashboard member, not from the response passed in; the event is
        // logged only if a tracker is set.
        showBasicSnackbar(getString(R.string.account_reactivated, mDashboard.member.firstName), 0)
    }

    /**
     * Opens the member of a clicked member item.
     */
    inner class FlexItemMemberClickListener : HorizontalListItem.Listener {
        override fun onItemSelected(position: Int, item: TitledItem<*>?) {
            // Every selected item must be a MemberBirthdayItem; any other item, or null, makes the
            // cast throw.
            this@HomeDashboardFragment.showMember((item as MemberBirthdayItem).memberBase)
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
            // compareValues puts null first, so reactions with no outing or no date sort before
            // dated ones, and the rest sort by date, earliest first.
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
            // Orders awards by score, lowest first, with null scores first.
            return compareValues(
                memberAward0.score,
                memberAward1.score
            )
        }
    }

    companion object {
        /**
         * Stores the connected member, which may be null, as a serializable argument.
         */
        fun newInstance(connectedMember: Member?) = HomeDashboardFragment().apply {
            arguments = Bundle().apply { putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", connectedMember) }
        }
    }

}
