/*
 * Shows a location-based list of outings grouped under sticky date headers, and lets the user open
 * outings, open members and toggle reactions. refreshData resolves coordinates from the filter or
 * the connected member and requests outings. Each response is cached and grouped into one section
 * per rendezvous date. Reaction changes call the API, then bump
 * favoritesViewModel.lastFavoritesUpdate. The observer on that value reloads the list in place
 * once a first response has set needsReload, restoring the saved scroll position.
 */
package com.pellafen.app.fragments.home

import app.member.ui.MemberClickListener
import app.member.ui.OutingListAdapter
import app.member.ui.ReactionListener
import eu.davidea.flexibleadapter.FlexibleAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiClientManager
import app.api.ContextCache
import app.api.IsoDate
import app.fragments.base.BaseOutingFragment
import app.media.ConversationCallbacks
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.Reaction
import com.pellafen.app.tools.LinearLayoutManagerWrapper
import com.pellafen.app.tools.Utils
import app.binding.RecyclerSwipableBinding
import app.flexible.member.HeaderItem
import app.flexible.member.OutingItem
import kotlinx.coroutines.launch
import app.network.request.addOutingReaction
import app.network.request.deleteOutingReaction
import app.network.request.getOutings
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.TreeMap
import org.joda.time.DateTime

class OutingListFragment : BaseOutingFragment<ConversationCallbacks>(),
    FlexibleAdapter.OnItemClickListener,
    PropertyChangeListener, MemberClickListener, SwipeRefreshLayout.OnRefreshListener,
    ReactionListener {

    /**
     * Nulled in onDestroyView, so network callbacks that arrive after the view is gone reach it
     * only through safe calls and do nothing.
     */
    var binding: RecyclerSwipableBinding? = null
    private var adapter: FlexibleAdapter<*>? = null
    override fun onRefresh() {
        refreshData(null)
    }

    /**
     * Full weekday name in the device locale, used as each header's subtitle.
     */
    val dayFormat: DateFormat = SimpleDateFormat("EEEE", Locale.getDefault())
    /**
     * Day, short month and year, used as each header's title.
     */
    val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

    /**
     * Stays false until the first outings response arrives, so favourite updates before then do
     * not trigger a reload.
     */
    var needsReload = false
    /**
     * First visible row captured before an in-place reload and scrolled back to when its response
     * arrives.
     */
    var scrollPosition = 0
    private var lastLoadTime = -1L

    override fun onMemberClick(member: Member) {
        // Forwards to the host callback, which must be attached or the !! throws.
        callback!!.onMemberClick(member)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RecyclerSwipableBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Vertical list using the project's wrapper rather than a plain LinearLayoutManager.
        val layoutManager: LinearLayoutManager = LinearLayoutManagerWrapper(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        binding!!.list.layoutManager = layoutManager
        binding!!.swipeRefreshLayout.setOnRefreshListener(this)

        // Seeded with outing items built from an empty list when a member is connected, otherwise
        // with null; real rows come from refreshData.
        adapter = OutingListAdapter(
            getConnectedMember()?.let {
                OutingItem.buildMemberOutingItems(
                    ArrayList(),
                    true, it, false, this, this
                )
            },
            this,
            true
        ).apply {
            setDisplayHeadersAtStartUp(true)
        }.also {
            it.setStickyHeaders(true)
        }
        binding!!.list.adapter = adapter
        // Fires after each reaction change; passing false keeps the current rows visible until the
        // new response replaces them.
        favoritesViewModel.lastFavoritesUpdate.observe(viewLifecycleOwner) {
            if (needsReload) {
                scrollPosition =
                    layoutManager.findFirstVisibleItemPosition()
                refreshData(null, false)
            }
        }
        refreshData(null)
    }

    override fun propertyChange(evt: PropertyChangeEvent) {
        refreshData(null)
    }

    override fun onItemClick(view: View, position: Int): Boolean {
        val absItem = adapter?.getItem(position)
        if (absItem is OutingItem) {
            callback!!.onOutingClick(absItem.outing)
        }
        // Returning false tells FlexibleAdapter not to change the clicked item's activated state;
        // header rows are ignored.
        return false
    }

    override fun onReactionChanged(outingId: Int, reaction: Reaction.ReactionType, isActive: Boolean) {
        // Runs in the fragment's lifecycle scope, so the request is tied to the fragment rather
        // than to its view.
        lifecycleScope.launch {
            if (isActive) {
                val fav = createOutingReaction(reaction, outingId)
                ApiClientManager.addOutingReaction(fav, "MemberSubscriptionsFragment", {
                    // A null result counts as a failure even though the success callback ran.
                    it?.let {
                        showBasicSnackbar(R.string.toast_outing_reaction_ok, iconRes = R.drawable.ic_notifications_black_24dp)
                        // Updating this timestamp drives the observer set up in onViewCreated,
                        // which reloads the list.
                        favoritesViewModel.setLastFavoritesUpdate(DateTime.now())
                    } ?: run {
                        showErrorSnackbar(R.string.error_operation_failed)
                    }
                }, { error ->
                    showErrorSnackbar(R.string.error_operation_failed)
                })
            } else {
                ApiClientManager.deleteOutingReaction(outingId, "MemberSubscriptionsFragment", {
                    showBasicSnackbar(R.string.toast_outing_reaction_delete, iconRes = R.drawable.ic_notifications_black_24dp)
                    favoritesViewModel.setLastFavoritesUpdate(DateTime.now())
                }, { error ->
                    showErrorSnackbar(R.string.error_operation_failed)
                })
            }
        }
    }

    override fun refreshData(bundle: Bundle?, shouldClearItems: Boolean?) {
        // A cached state skips the request entirely; only the refresh spinner is cleared.
        if (cached()) {
            binding?.swipeRefreshLayout?.isRefreshing = false
            return
        }

        super.refreshData(bundle, shouldClearItems)

        // Null and true both clear immediately; only an explicit false defers clearing until the
        // response arrives.
        if (shouldClearItems != false) {
            adapter?.clear()
        }
        // Falls back from the filter's current position to the member's stored position to 0.0.
        // Example: no filter position and a member latitude of 48.8 gives 48.8.
        val latitude =  getFilter()?.let { it.currentLatLng?.latitude } ?: getConnectedMember()?.lat ?: 0.0
        val longitude = getFilter()?.let { it.currentLatLng?.longitude } ?: getConnectedMember()?.lon ?: 0.0

        // Either coordinate being 0.0 counts as no location, so nothing is requested.
        if (latitude == 0.0 || longitude == 0.0) {
            binding?.swipeRefreshLayout?.isRefreshing = false
            return
        }

        // The member's coordinates alone are not enough; without a filter, only the spinner is
        // stopped.
        if(getFilter() != null){
            lifecycleScope.launch {
                if (shouldClearItems != false) {
                    // The shimmer placeholder is shown only for full reloads, not for in-place
                    // refreshes.
                    binding?.shimmerLayoutOuting?.visibility = View.VISIBLE
                    binding?.shimmerLayoutOuting?.startShimmer()
                }

                // States PUBLISHED and CANCELLED are requested together; the distance defaults to
                // 120 when the filter gives none.
                ApiClientManager.getOutings(
                    listOf(Outing.State.PUBLISHED, Outing.State.CANCELLED),
                    latitude,
                    longitude,
                    getFilter()?.distance ?: 120,
                    0,
                    365,
                    getFilter()?.outingThemeIds,
                    getFilter()?.calendarPickerResult?.startDate?.let { IsoDate(it).toString() },
                    0,
                    250,
                    tag = "HomeOutingListFragment"
                ) {
                    if (shouldClearItems != false) {
                        binding?.shimmerLayoutOuting?.stopShimmer()
                        binding?.shimmerLayoutOuting?.visibility = View.GONE
                    }
                    binding?.swipeRefreshLayout?.isRefreshing = false
                    if(it.isNullOrEmpty()){
                        binding?.layoutPlaceholderHomeOuting?.root?.visibility = View.VISIBLE
                    }else{
                        binding?.layoutPlaceholderHomeOuting?.root?.visibility = View.GONE
                    }
                    // Hides whatever view getRootView returns once a response arrives, whether or
                    // not outings came back.
                    getRootView()?.visibility = View.GONE
                    needsReload = true
                    // For in-place reloads, the old rows are removed only now, so the list never
                    // sits empty while waiting.
                    if (shouldClearItems == false) {
                        adapter?.clear()
                    }
                    if (shouldClearItems == false) {
                        // The scroll is requested before the new sections are added, using the
                        // position saved by the observer.
                        binding?.list?.layoutManager?.scrollToPosition(scrollPosition)
                    }
                    if (it != null) {
                        ContextCache.getInstance(this@OutingListFragment).cacheOutings(it)
                    }
                    // Sections are ordered by the TreeMap's ordering of HeaderItem keys, and
                    // outings that share a header are gathered into one list.
                    val headerHashMap: TreeMap<HeaderItem, MutableList<OutingItem>?> = TreeMap()

                    it?.forEach { outing ->
                        OutingItem(outing, getConnectedMember()).apply {
                            setMemberListener(this@OutingListFragment)
                            setReactionListener(this@OutingListFragment)
                        }.also { outingItem ->
                            val rdvDate = Utils.toLocalDate(outing.rdvDate!!)
                            // The header is keyed by the local date of rdvDate, so all outings on
                            // the same calendar day share a section.
                            val header = HeaderItem(rdvDate.toString(), R.layout.recycler_header_item)
                            header.title = outing.rdvDate?.let { dateFormat.format(it) }
                            header.subtitle = outing.rdvDate?.let { dayFormat.format(it) }
                            // Appends to the existing list for this header, or starts a new one
                            // with this item.
                            val outings = headerHashMap[header]?.apply {
                                add(outingItem)
                            } ?: mutableListOf(outingItem)
                            headerHashMap[header] = outings
                        }
                    }
                    // Example: a section holding A, B and C is walked as C, B, A, and each insert
                    // at index 0 leaves A, B, C in response order.
                    for (header in headerHashMap.keys) {
                        adapter?.addSection(header)
                        // Each item goes to the top of its section, so they are added in reverse order
                        headerHashMap[header]?.reversed()?.forEach { item ->
                            adapter?.addItemToSection(item, header, 0)
                        }
                    }
                }
            }
        } else {
            binding?.swipeRefreshLayout?.isRefreshing = false
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(
            connectedMember: Member?, filter: ExploreFilter,
        ) = OutingListFragment().apply {
            arguments = Bundle().apply {
                // The argument keys are plain string literals; any code reading these arguments
                // must use the same strings.
                putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", connectedMember)
                putParcelable("com.oxymob.oxygen.ARGS_FILTER", filter)
            }
        }
    }
}
