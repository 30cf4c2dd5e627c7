/*
 * Shows one outing's subscriptions as a list with sticky headers for the main list, the waiting
 * list and, for the outing's creator only, the rejected list, and lets the current member join,
 * change their number of persons or leave. Refreshes come from swipe, push messages and view-model
 * updates, and all go through loadSubscriptions. It fetches the list, pushes it into the
 * activity-scoped view model and rebuilds the adapter in populateSubscriptions. That rebuild also
 * sets the counts and the member's own `subscription`, which the picker dialog, edit and
 * unsubscribe read later. Create, update and delete requests show the root overlay and disable
 * touch, restore both in their callbacks, and end with a refresh.
 */
package app.comments

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration
import app.flexible.member.HeaderItem
import app.flexible.member.SubscriptionItem
import com.pellafen.app.R
import com.pellafen.app.activities.OutingDetailActivity
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.Subscription
import com.pellafen.app.services.AlarmReceiver
import com.pellafen.app.services.ChatNotificationListener
import com.pellafen.app.services.PushMessageService
import com.pellafen.app.tools.Utils
import eu.davidea.flexibleadapter.items.IFlexible
import app.animation.OvershootItemAnimator
import app.binding.RecyclerSwipableBinding
import app.fragments.base.BaseFragment
import app.fragments.base.BaseOutingFragment
import java.text.DateFormat
import kotlinx.coroutines.launch
import app.dialog.InviteDialogFragment
import app.dialog.OutingExclusionFragment
import app.api.ApiClientManager
import app.api.ContextCache
import app.network.request.createSubscription
import app.network.request.deleteSubscription
import app.network.request.fetchSubscriptions
import app.network.request.updateSubscription
import app.media.AlertDialogBuilder
import app.media.BillingHelper
import app.media.ConversationCallbacks
import app.media.RemoteConfig
import app.outing.OutingDetailViewModel

/**
 * The generic parameter is the host callback type, so the `callback` used below exposes showCounts
 * and onSubscriptionUpdated. The listener interfaces route swipe refresh, row clicks, item
 * buttons, chat pushes and the invite dialog's actions back into this one class.
 */
class OutingSubscriptionsFragment :
    BaseOutingFragment<OutingSubscriptionsFragment.SubscriptionsView>(), SwipeRefreshLayout.OnRefreshListener,
    FlexibleAdapter.OnItemClickListener, SubscriptionItem.SubscriptionItemListener, ChatNotificationListener,
    BaseFragment.ActionListener {

    /**
     * Non-null only between onCreateView and onDestroyView, so every use goes through safe calls
     * and is silently skipped once the view is gone.
     */
    var binding: RecyclerSwipableBinding? = null
        private set
    /**
     * Raised only around loadSubscriptions' own setSubscriptions call, so onSubscriptionsLoaded
     * can tell that update apart from ones made by other screens.
     */
    private var loading = false
    /**
     * Person counts, not subscription counts: each one sums totalPersons for its state, so pending
     * subscriptions of 3 and 1 persons give pendingCount 4. All three are reset on every rebuild.
     */
    private var mainCount = 0
    private var pendingCount = 0
    /**
     * Read from the activity intent in onCreate, where a missing extra throws on the `!!`.
     */
    private var member: Member? = null
    private var rejectedCount = 0
    /**
     * Comes from the view model's outing and stays 0 until one arrives; it is used both as the
     * create target and as the chat id.
     */
    private var outingId: Int = 0
    /**
     * Renamed so the JVM getter of this property is not named getOuting, the name of the
     * getOuting() this class also calls.
     */
    @get:JvmName("outingOfIntent")
    lateinit var outing: Outing
    /**
     * The current member's own subscription as found by the last rebuild, or null when they have
     * none; edit, unsubscribe and the picker dialog all depend on it.
     */
    private var subscription: Subscription? = null
    private var billing: BillingHelper? = null
    /**
     * Assigned only in requestSubscribe, which must run before onPurchaseResult dismisses it.
     */
    lateinit var dialog: InviteDialogFragment
    private var waitingListMax = 0
    /**
     * Reset to false on each rebuild; while false, editing counts the member's own persons back
     * into the free seats.
     */
    private var mainListFull = false
    /**
     * Kept after its dialog is built so that the confirm callbacks read the chosen value at click
     * time; each new dialog replaces it.
     */
    private var picker: NumberPicker? = null
    /**
     * Replaced with a new adapter on every rebuild; onItemClick reads it, so a click needs at
     * least one populated list.
     */
    private lateinit var mAdapter: FlexibleAdapter<*>

    /**
     * Shared with the hosting activity, so outing, subscription list, member and selected
     * subscription changes made elsewhere reach this fragment.
     */
    private val subscriptionsViewModel: OutingDetailViewModel by activityViewModels()

    /**
     * Needs the activity intent to carry both member and outing extras. API 33 and later use the
     * typed getSerializableExtra, while older versions cast and fall back to null before the `!!`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billing = activity?.let { BillingHelper(it) }
        member = activity?.intent?.let {
            if (Build.VERSION.SDK_INT >= 33) {
                it.getSerializableExtra("com.pellafen.app.EXTRA_MEMBER", Member::class.java)
            } else {
                it.getSerializableExtra("com.pellafen.app.EXTRA_MEMBER") as? Member
            }
        }!!
        outing = activity?.intent?.let {
            if (Build.VERSION.SDK_INT >= 33) {
                it.getSerializableExtra("com.pellafen.app.EXTRA_OUTING_BASE", Outing::class.java)
            } else {
                it.getSerializableExtra("com.pellafen.app.EXTRA_OUTING_BASE") as? Outing
            }
        }!!
        // Upper bound for the number picker, applied in showSubscriptionDialog.
        waitingListMax = RemoteConfig.getInt("OUTING_MAX_WAITINGLIST")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = RecyclerSwipableBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Undoes the registration made in onViewCreated, so push messages stop reaching this fragment
     * while it has no view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        PushMessageService.removeListener(this)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.swipeRefreshLayout?.setOnRefreshListener(this)
        // Adds a 4-unit offset around views of the expandable header layout type only.
        binding?.list?.addItemDecoration(
            FlexibleItemDecoration(requireActivity()).addItemViewType(R.layout.recycler_expandable_header_item)
                .withOffset(4)
        )
        binding?.list?.itemAnimator = OvershootItemAnimator(OvershootInterpolator(1f))
        // Slow, 1500 ms add animation combined with the overshoot interpolator for rows entering
        // the list.
        binding?.list?.itemAnimator?.addDuration = 1500

        binding?.list?.apply {
            setHasFixedSize(true)
        }

        // Each outing emission resets outingId and triggers a full reload.
        subscriptionsViewModel.outing.observe(viewLifecycleOwner) { newOuting ->
            onOutingLoaded(newOuting)
        }

        subscriptionsViewModel.subscriptions.observe(viewLifecycleOwner) { subscriptions ->
            onSubscriptionsLoaded(subscriptions)
        }

        subscriptionsViewModel.member.observe(viewLifecycleOwner) { member ->
            onMemberUpdated(member)
        }
        PushMessageService.addListener(this)
    }

    /**
     * Both parameters are ignored; every caller ends up in loadSubscriptions.
     */
    override fun refreshData(savedInstanceState: Bundle?, forceRefresh: Boolean?) {
        loadSubscriptions()
    }

    /**
     * Leaves the outing and turns off push following on the host when it is an
     * OutingDetailActivity.
     */
    override fun onCancel() {
        unsubscribe()
        (activity as? OutingDetailActivity)?.setPushFollow(false)
    }

    /**
     * Null members are ignored; the selection goes through the view model, whose member observer
     * then forwards it to the host.
     */
    override fun onMemberClicked(member: Member?) {
        member?.let { subscriptionsViewModel.setMember(it) }
    }

    /**
     * Opens the support purchase dialog for the intent's member, tagged with this screen as the
     * purchase source.
     */
    override fun onAction() {
        member?.let {
            activity?.let { act ->
                showSupportDialog(
                    it,
                    act,
                    "purchase_from_outing_subscriptions"
                )
            }
        }
    }

    override fun onRefresh() {
        loadSubscriptions()
    }

    override fun onEdit() {
        showEditDialog()
    }

    override fun onJoin() {
        requestSubscribe()
    }

    override fun chatTypeAndId(): Pair<ChatNotificationListener.ChatType, Int> {
        // The id stays 0 until the view model has delivered an outing.
        return Pair(ChatNotificationListener.ChatType.OUTING, outingId)
    }

    override fun onMessage(title: String, message: String, link: String?) {
        // Only links containing "<outing id>/subscriptions" trigger a reload, posted to the view
        // so that it runs on the UI thread and is dropped when the view is gone.
        if (link != null && link.contains("${getOuting()?.id}/subscriptions")) {
            view?.post {
                refreshData(null)
            }
        }
    }

    /**
     * Only the member travels in the dialog's arguments; the clicked subscription is handed over
     * through the shared view model before the dialog is shown.
     */
    override fun onSubscriptionClicked(subscription: Subscription?) {
        if (getOuting() != null) {
            val fragment = OutingExclusionFragment()
            val fragmentDialogParams = Bundle()

            fragmentDialogParams.putSerializable(
                "com.pellafen.app.EXTRA_MEMBER",
                member
            )

            fragment.arguments = fragmentDialogParams

            subscriptionsViewModel.setSubscription(subscription)
            fragment.setStyle(
                DialogFragment.STYLE_NO_TITLE,
                R.style.NoActionBarDialog
            )
            fragment.show(parentFragmentManager, "OutingExclusionFragment")
        }
    }

    /**
     * Placeholder rows start a join. The member's own row opens the edit dialog when multiple
     * persons are allowed, otherwise it unsubscribes a non-creator or opens the creator's profile.
     * Any other row opens its member. The method returns false for every click.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        val item = mAdapter.getItem(position)
        if (item is SubscriptionItem) {
            if (item.isEmpty) {
                requestSubscribe()
            } else if (item.isJoined) {
                if (getOutingArgument()?.multipleSubscribeAuth == true) {
                    showEditDialog()
                } else {
                    if (item.subscription.member?.id != getOutingArgument()?.creator?.id) {
                        unsubscribe()
                        (activity as? OutingDetailActivity)?.setPushFollow(false)
                    } else {
                        item.subscription.member?.let { callback?.onMemberClick(it) }
                    }
                }
            } else {
                item.subscription.member?.let { callback?.onMemberClick(it) }
            }
        }
        return false
    }

    private fun onOutingLoaded(newOuting: Outing?) {
        // A null outing falls back to id 0.
        outingId = newOuting?.id ?: 0
        refreshData(null)
    }

    private fun onSubscriptionsLoaded(newSubscriptions: List<Subscription>?) {
        // Skip the update that this fragment pushes into the view model itself
        if (!loading && newSubscriptions != null) {
            populateSubscriptions(newSubscriptions)
        }
    }

    /**
     * Forwards every member the view model emits to the host.
     */
    private fun onMemberUpdated(member: Member?) {
        callback?.onMemberClick(member!!)
    }

    private fun updateWaitingLabel(
        label: TextView?,
        finalWaitingMax: Int,
        numberPicker: NumberPicker?,
        oldVal: Int,
        newVal: Int
    ) {
        // Only the limit and the new value matter: with a limit of 3, scrolling to 4 switches the
        // label to the waiting list.
        val msgRes = if (newVal > finalWaitingMax)
            R.string.outing_subs_waitinglist else R.string.outing_subs_mainlist
        label?.setText(msgRes)
    }

    /**
     * Same steps as onCancel, but without the safe cast of the activity.
     */
    private fun onUnsubscribeClicked(di: DialogInterface?, i: Int) {
        unsubscribe()
        (activity as OutingDetailActivity).setPushFollow(false)
    }

    private fun onSubscribeConfirmed(di: DialogInterface?, i: Int) {
        // Same reference as the field, not a copy, so the picker value is written into the stored
        // subscription before the request is sent.
        val clonedSubscription = subscription
        clonedSubscription?.let {
            // Kept so the failure callback can undo the change: with 2 persons and 4 picked, the
            // object holds 4 during the request and goes back to 2 if it fails.
            val previousPersons = it.totalPersons
            picker?.let { picker ->
                it.totalPersons = picker.value
            }
            val clonedOuting = getOutingArgument()
            clonedOuting?.let { outing ->
                lifecycleScope.launch {
                    Utils.resetFragmentActivity(this@OutingSubscriptionsFragment)
                    getRootView()?.visibility = View.VISIBLE
                    ApiClientManager.updateSubscription(
                        outing,
                        clonedSubscription,
                        "BaseFragment",
                        {
                            // On success the field gets the picker value again, then the list
                            // reloads and the overlay and touch are restored.
                            showBasicSnackbar(R.string.success_subscribe)
                            picker?.value?.let { subs ->
                                subscription?.totalPersons = subs
                            }
                            refreshData(null)
                            Utils.enableFragmentTouch(this@OutingSubscriptionsFragment)
                            getRootView()?.visibility = View.GONE
                        },
                        {
                            clonedSubscription?.totalPersons = previousPersons
                            Utils.enableFragmentTouch(this@OutingSubscriptionsFragment)
                            getRootView()?.visibility = View.GONE
                            showErrorSnackbar(R.string.error_operation_failed)
                        }
                    )
                }
            }
        }
    }

    private fun onPurchaseResult(hasChangedRc: Boolean?) {
        // Acts only on a true result: the invite dialog closes, and the subscribe flow opens only
        // if billing now reports access.
        if (hasChangedRc == true) {
            dialog.dismiss()
            if (billing != null && billing?.hasAccess() == true) {
                showSubscribeDialog()
            }
        }
    }

    /**
     * Builds a fresh subscription in state OK. The outing only has to exist with a non-null id,
     * while the request itself targets the outingId field set from the view model.
     */
    private fun subscribeWithPersons(totalPersons: Int) {
        if (isActivityReady()) {
            val newSubscription = Subscription().apply {
                this.totalPersons = totalPersons
                state = Subscription.State.OK
            }
            getOuting()?.let {
                if (it.id != null) {
                    lifecycleScope.launch {
                        getRootView()?.visibility = View.VISIBLE
                        Utils.resetFragmentActivity(this@OutingSubscriptionsFragment)
                        ApiClientManager.createSubscription(
                            outingId,
                            newSubscription,
                            "BaseFragment",
                            { newSubs ->
                                context?.let { ctx ->
                                    AlarmReceiver.scheduleNotification(ctx, newSubs as Subscription)
                                }
                                // On success, schedules the reminder, reloads, confirms with a
                                // dialog when more than one person was booked or a snackbar
                                // otherwise, then notifies the host and restores the overlay and
                                // touch.
                                refreshData(null)
                                if (newSubscription.totalPersons > 1) {
                                    context?.let {
                                        AlertDialogBuilder.Builder(
                                            it, AlertDialogBuilder.DialogType.NORMAL
                                        ).setTitle(
                                            getString(
                                                R.string.dialog_title_multiple_subs,
                                                newSubscription.totalPersons
                                            )
                                        ).setMessage(R.string.dialog_message_multiple_subs)
                                            .setPositiveButton(
                                                android.R.string.ok,
                                                null
                                            )
                                            .create().show()
                                    }
                                } else {
                                    showBasicSnackbar(R.string.success_subscribe)
                                }
                                callback?.onSubscriptionUpdated(newSubscription)
                                getRootView()?.visibility = View.GONE
                                Utils.enableFragmentTouch(this@OutingSubscriptionsFragment)
                            },
                            {
                                getRootView()?.visibility = View.GONE
                                Utils.enableFragmentTouch(this@OutingSubscriptionsFragment)
                                showErrorSnackbar(R.string.error_operation_failed)
                            }
                        )
                    }
                }
            }

        }
    }

    /**
     * Does nothing unless both the outing argument's id and the member's own subscription id are
     * known. A failed request only restores the overlay and touch, with no message.
     */
    private fun unsubscribe() {
        val clonedOuting = getOutingArgument()
        clonedOuting?.let {
            it.id?.let { outingId ->
                val subscriptionId = subscription?.id
                subscriptionId?.let { subscriptId ->
                    lifecycleScope.launch {
                        Utils.resetFragmentActivity(this@OutingSubscriptionsFragment)
                        getRootView()?.visibility = View.VISIBLE
                        ApiClientManager.deleteSubscription(
                            subscriptId,
                            outingId,
                            "BaseFragment",
                            {
                                showBasicSnackbar(R.string.success_unsubscribe)
                                // The outing is attached before the alarm for this subscription is
                                // cancelled, and the field is cleared only afterwards.
                                subscription?.outing = getOuting()
                                context?.let { ctx ->
                                    subscription?.let { scrip ->
                                        AlarmReceiver.cancelNotification(
                                            ctx,
                                            scrip
                                        )
                                    }
                                }
                                subscription = null
                                refreshData(null)
                                Utils.enableFragmentTouch(this@OutingSubscriptionsFragment)
                                getRootView()?.visibility = View.GONE
                            },
                            {
                                Utils.enableFragmentTouch(this@OutingSubscriptionsFragment)
                                getRootView()?.visibility = View.GONE
                            }
                        )
                    }

                }
            }
        }
    }

    /**
     * Requires the outing's rendezvous date and a member, and checkAvailability decides which
     * branch runs. An available member gets the person picker when multiple persons are allowed,
     * or a one-person subscription otherwise.
     */
    private fun showSubscribeDialog() {
        val outingBase = getOutingArgument()
        outingBase?.rdvDate?.let { rdvTime ->
            getMember()?.let { member ->
                checkAvailability(member,
                    rdvTime,
                    object : BaseOutingFragment.AvailabilityListener {
                        override fun onAvailable() {
                            if (allowsMultipleSubscribe()) {
                                // The picker read here is the one that showSubscriptionDialog has
                                // just built for this dialog.
                                showSubscriptionDialog({ dialogInterface, i ->
                                    picker?.let {
                                        subscribeWithPersons(it.value)
                                    }
                                }, false)
                            } else {
                                subscribeWithPersons(1)
                            }
                        }


                        override fun onUnavailable(outingBase: Outing) {
                            // The busy message shows the clashing outing's date with the default
                            // date format, its title and its short time.
                            val dateFormat: DateFormat = DateFormat.getDateInstance()
                            val rdvDateStr = outingBase.rdvDate?.let { dateFormat.format(it) }
                            val timeFormat: DateFormat =
                                DateFormat.getTimeInstance(DateFormat.SHORT)
                            val rdvTimeStr = outingBase.rdvDate?.let { timeFormat.format(it) }
                            val msg = getString(
                                R.string.outing_sub_occupied,
                                rdvDateStr,
                                outingBase.title,
                                rdvTimeStr
                            )
                            showBasicSnackbar(msg, 0)
                        }
                    }
                )
            }
        }
    }

    /**
     * The picker dialog in edit mode, whose confirm button updates the existing subscription.
     */
    private fun showEditDialog() {
        if (isActivityReady()) {
            showSubscriptionDialog({ dialogInterface, i ->
                onSubscribeConfirmed(dialogInterface, i)
            }, true)
        }
    }

    /**
     * The subscribe flow opens directly when billing reports access or the named purchase exists.
     * Otherwise the invite dialog is shown, its result goes to onPurchaseResult, and this fragment
     * becomes its callback for onAction and onCancel.
     */
    private fun requestSubscribe() {
        if (
            (billing != null && billing?.hasAccess() == true) ||
            hasPurchase("abo.mois.pub")
        ) {
            showSubscribeDialog()
        } else {
            dialog = context?.let { ctx ->
                InviteDialogFragment {
                    onPurchaseResult(it)
                }
            }!!
            dialog.setStyle(
                DialogFragment.STYLE_NO_TITLE,
                R.style.NoActionBarDialog
            )
            dialog.callback = this
            activity?.supportFragmentManager?.let { fragmentManager ->
                dialog.show(fragmentManager, "InformationDialogAdFragment")
            }
        }
    }

    /**
     * Rebuilds the whole list from scratch, and returns without any change when there is no outing
     * argument. For example, OK subscriptions of 2 and 1 persons and a pending one of 3 give
     * mainCount 3 and pendingCount 3.
     */
    private fun populateSubscriptions(list: List<Subscription>) {
        val clonedOuting = getOutingArgument()
        if (clonedOuting == null) {
            return
        }
        val header0 = HeaderItem("H0", R.layout.recycler_header_item_subs)
        header0.title = (getString(R.string.outing_subs_mainlist))
        val header1 = HeaderItem("H1", R.layout.recycler_header_item_subs)
        header1.title = (getString(R.string.outing_subs_waitinglist))
        val header2 = HeaderItem("H2", R.layout.recycler_header_item_subs)
        header2.title = (getString(R.string.outing_subs_rejectlist))

        mainCount = 0
        pendingCount = 0
        rejectedCount = 0
        mainListFull = false
        var state: Subscription.State? = null
        subscription = null
        // The raw list is also stored in the context cache before grouping.
        ContextCache.getInstance(this).setItems(list)

        val adapterItems: MutableList<IFlexible<*>> = ArrayList()
        var selectedHeader: HeaderItem?
        val isCreator = getMember()?.id == getOutingArgument()?.creator?.id
        for (subscription in list) {
            // The member's own subscription is matched by member id; if several match, the last
            // one in the list wins.
            if (subscription.member?.id == getMember()?.id) {
                state = subscription.state
                this.subscription = subscription
            }

            // Every state other than PENDING and REJECTED, OK included, is counted in the main
            // list.
            selectedHeader = when (subscription.state) {
                Subscription.State.PENDING -> {
                    pendingCount += subscription.totalPersons
                    header1
                }

                Subscription.State.REJECTED -> {
                    rejectedCount += subscription.totalPersons
                    header2
                }

                else -> {
                    mainCount += subscription.totalPersons
                    header0
                }
            }

            // Rejected subscriptions are only listed for the outing's creator
            if (subscription.state != Subscription.State.REJECTED || isCreator) {
                val subItem = SubscriptionItem(subscription).apply {
                    // The arguments are whether the row is the member's own and the subscription
                    // hour is still open, whether multiple persons are allowed, and whether the
                    // member created the outing.
                    setState(
                        subscription.member?.id == getMember()?.id && canSubscribe(),
                        getOutingArgument()?.multipleSubscribeAuth ?: false,
                        isCreator
                    )
                    setListener(this@OutingSubscriptionsFragment)
                }
                selectedHeader.addSubItem(subItem)
            }
        }
        // The join placeholder is added when the member is not rejected (having no subscription
        // counts), subscribing is still open and the outing is not cancelled.
        if ((state == null || state != Subscription.State.REJECTED) && canSubscribe() && !isCancelled()) {
            header0.addSubItem(SubscriptionItem.createPlaceholder())
        }
        adapterItems.add(header0)
        adapterItems.add(header1)
        // The rejected header is attached only for the creator, although its count is still
        // computed for everyone.
        if (isCreator) {
            adapterItems.add(header2)
        }
        // Each subtitle uses the plural resource with the person count, or the separate zero
        // string when the count is 0.
        header0.subtitle = formatString(
            R.plurals.outing_detail_subs_header_subtitle,
            R.string.outing_detail_subs_header_subtitle_zero,
            mainCount, mainCount
        )
        header1.subtitle = formatString(
            R.plurals.outing_detail_subs_header_subtitle,
            R.string.outing_detail_subs_header_subtitle_zero,
            pendingCount, pendingCount
        )
        header2.subtitle = formatString(
            R.plurals.outing_detail_subs_header_subtitle,
            R.string.outing_detail_subs_header_subtitle_zero,
            rejectedCount, rejectedCount
        )
        // The host callback must be attached at this point, since the `!!` throws otherwise.
        callback!!.showCounts(state, mainCount, pendingCount)
        // A new adapter with every group expanded, so no stale rows survive a rebuild.
        mAdapter = FlexibleAdapter(adapterItems, this, true)
            .apply { expandItemsAtStartUp() }

        binding?.list?.adapter = mAdapter
        // A grid layout with a span count of 3 built around the new adapter.
        binding?.list?.layoutManager =
            Utils.createGridLayoutManager(context, mAdapter, 3)
        mAdapter.setStickyHeaders(true)
        binding?.list?.adapter = mAdapter
    }

    /**
     * The seat maths: with a maximum of 10 and mainCount 7, remaining is 3. When editing an own
     * main-list subscription of 2 persons, remaining becomes 10 - (7 - 2) = 5. The picker maximum
     * is then capped at waitingListMax.
     */
    private fun showSubscriptionDialog(
        listener: DialogInterface.OnClickListener?,
        edit: Boolean
    ) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_numpicker, null)
        picker = dialogView.findViewById(R.id.dialog_number_picker)
        val tv = dialogView.findViewById<TextView>(R.id.dialog_sub_textview)
        var remaining: Int
        picker?.minValue = 1
        // Throws when the fragment has no outing argument.
        val maxSubs: Int = getOutingArgument()!!.maxSubscriptions
        remaining = maxSubs - mainCount
        if (hasSubscription()) {
            // When editing, the member's own persons are counted back into the free seats
            if (!mainListFull && subscription?.state != Subscription.State.PENDING &&
                subscription?.state != Subscription.State.REJECTED
            ) {
                remaining =
                    (getOutingArgument()?.maxSubscriptions ?: 1) - (mainCount - (subscription?.totalPersons
                        ?: 1))
            }
            picker?.maxValue = remaining.coerceAtMost(waitingListMax)
            // In edit mode the picker starts at the member's current number of persons.
            picker?.value = subscription?.totalPersons ?: 0
        } else {
            picker?.maxValue = remaining.coerceAtMost(waitingListMax)
        }

        // Picks the starting label the same way updateWaitingLabel does, so the label is right
        // before the first scroll.
        val msgRes = if ((picker?.value ?: 0) > remaining)
            R.string.outing_subs_waitinglist else R.string.outing_subs_mainlist
        tv?.setText(msgRes)
        picker?.wrapSelectorWheel = false
        // The listener captures the remaining value computed above, not a value recomputed when
        // the picker changes.
        picker?.setOnValueChangedListener { numberPicker, oldVal, newVal ->
            updateWaitingLabel(
                tv, remaining, numberPicker, oldVal, newVal
            )
        }
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(if (edit) R.string.fab_outing_sub_edit else R.string.fab_outing_sub)
            .setView(dialogView).setPositiveButton(
                android.R.string.ok,
                listener
            )
            .setNegativeButton(R.string.back, null)

        // The unsubscribe button appears only when editing, for non-creators who hold a
        // subscription while subscribing is still open.
        if (edit && !isCreator() && hasSubscription() && canSubscribe()) {
            builder.setNeutralButton(
                R.string.fab_outing_unsub
            ) { di, i -> onUnsubscribeClicked(di, i) }
        }

        val alert: AlertDialog = builder.create()
        alert.show()
    }

    /**
     * Creates the arguments bundle if missing, since getOutingArgument reads the outing from it.
     */
    private fun saveOutingArgument(pojo: Outing) {
        if (arguments == null) {
            arguments = Bundle()
        }
        requireArguments().putSerializable(
            "com.oxymob.oxygen.ARGS_OUTING", pojo
        )
    }

    /**
     * Replaces the outing that all the rule checks read, then reloads the list.
     */
    fun setOutingAndRefresh(outing: Outing) {
        saveOutingArgument(outing)
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.putSerializable("com.oxymob.oxygen.ARGS_OUTING", outing)
        refreshData(null)
    }

    /**
     * API 33 and later use the typed getSerializable; older versions cast, and a missing or
     * wrong-typed value gives null.
     */
    private fun getOutingArgument(): Outing? {
        return arguments?.let { affectation ->
            if (Build.VERSION.SDK_INT >= 33) {
                affectation.getSerializable("com.oxymob.oxygen.ARGS_OUTING", Outing::class.java)
            } else {
                affectation.getSerializable("com.oxymob.oxygen.ARGS_OUTING") as? Outing
            }
        }
    }


    private fun hasSubscription(): Boolean {
        return subscription != null
    }

    private fun allowsMultipleSubscribe(): Boolean {
        val uOuting = getOutingArgument()
        return uOuting?.multipleSubscribeAuth ?: false
    }

    /**
     * Without an outing argument, or without its isSubHourOk flag, subscribing is treated as
     * closed.
     */
    private fun canSubscribe(): Boolean {
        val sOuting: Outing? = getOutingArgument()
        return sOuting?.isSubHourOk ?: false
    }

    private fun isCancelled(): Boolean {
        val sOuting: Outing? = getOutingArgument()
        return sOuting?.state == Outing.State.CANCELLED
    }

    private fun isCreator(): Boolean {
        return getOutingArgument()?.creator?.id == getMember()?.id
    }

    /**
     * Fetches the list for getOuting() behind the root overlay. The result goes into the view
     * model with `loading` raised, and the list is then rebuilt here directly before the spinner
     * and the overlay are cleared.
     */
    private fun loadSubscriptions() {
        // When cached() is true nothing is fetched and the refresh spinner is stopped.
        if (cached()) {
            binding?.swipeRefreshLayout?.isRefreshing = false
            return
        }

        lifecycleScope.launch {
            getRootView()?.visibility = View.VISIBLE

            getOuting()?.let {
                ApiClientManager.fetchSubscriptions(
                    it,
                    "BaseFragment"
                ) { subscriptions ->
                    loading = true
                    subscriptionsViewModel.setSubscriptions(subscriptions)
                    loading = false
                    subscriptions?.let { list -> populateSubscriptions(list) }
                    binding?.swipeRefreshLayout?.isRefreshing = false
                    getRootView()?.visibility = View.GONE
                }
            }

        }
    }

    /**
     * Contract the host must implement: it receives the member's state and the person counts after
     * each rebuild, and each newly created subscription.
     */
    interface SubscriptionsView : ConversationCallbacks {
        fun showCounts(state: Subscription.State?, mainCount: Int, pendingCount: Int)
        fun onSubscriptionUpdated(currentSubscription: Subscription)
    }

    companion object Factory {
        /**
         * The outing is stored under the same key that getOutingArgument reads.
         */
        fun newInstance(member: Member?, pojo: Outing?): OutingSubscriptionsFragment {
            val fragment = OutingSubscriptionsFragment()

            val args = Bundle()
            args.putSerializable("com.oxymob.oxygen.ARGS_MEMBER", member)
            args.putSerializable("com.oxymob.oxygen.ARGS_OUTING", pojo)
            fragment.arguments = args

            return fragment
        }
    }
}
