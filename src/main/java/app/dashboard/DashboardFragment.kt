/*
 * Builds a single-column dashboard of horizontal tiles around the connected member's location.
 * Each tile is filled by its own server request for members or outing pictures. refreshData clears
 * the adapter and starts five load methods at once. Each load writes its finished
 * HorizontalListItem, or null when it has nothing to show, into the shared tabs map under a fixed
 * string id. The adapter is refilled only through onFull, with the list tabs passes back. A tap on
 * a whole tile is routed by that id in onItemClick, while a tap on an entry inside a tile goes
 * through the tile's own listener to the host callback.
 */
package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import app.api.ApiClientManager
import app.api.ContextCache
import app.api.IsoDate
import app.fragments.base.BaseFragment
import app.fragments.base.BaseListFragment
import com.pellafen.app.R
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingPicture
import app.binding.RecyclerSwipableBinding
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration
import eu.davidea.flexibleadapter.common.SmoothScrollStaggeredLayoutManager
import app.flexible.member.MemberBirthdayItem as FlexItemMember
import app.flexible.member.HorizontalListItem
import app.flexible.member.PictureItem
import app.flexible.member.TitledItem
import kotlinx.coroutines.launch
import app.member.ui.MemberClickListener
import app.member.ui.OutingClickListener
import app.media.ConversationCallbacks
import media.MediaHelper
import app.media.RemoteConfig
import app.media.KeyOrderedMap
import app.outing.ui.OutingPictureView
import app.network.request.getMembers
import app.network.request.getOutingPictures
import social.SocialListFactory
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * The fragment is its own adapter click listener, tile-entry click target and tabs listener, so
 * every tile reports back to this one object.
 */
class DashboardFragment : BaseListFragment<DashboardFragment.DashboardView>(), FlexibleAdapter.OnItemClickListener,
        MemberClickListener, OutingClickListener, OutingPictureView.OnOutingClickListener, KeyOrderedMap.Listener {

    /**
     * Assigned in onViewCreated; being lateinit, reading it before then throws.
     */
    private lateinit var mItemDecoration: FlexibleItemDecoration
    /**
     * Created in onViewCreated with an empty list and null before that, so the safe calls in
     * onFull and refreshData do nothing until the view exists.
     */
    private var adapter: FlexibleAdapter<TitledItem<*>>? = null

    /**
     * Non-null only between onCreateView and onDestroyView. Every use goes through a safe call, so
     * responses that arrive after the view is gone leave it alone.
     */
    private var binding: RecyclerSwipableBinding? = null

    /**
     * Returns null outside the view lifecycle, so callers have to handle that case.
     */
    fun getBinding(): RecyclerSwipableBinding? {
        return binding
    }

    /**
     * Built in onViewCreated from the fragment's context, and stays null if there is no context at
     * that point.
     */
    private var helper: MediaHelper? = null
    /**
     * Created in onViewCreated before the first refresh. The load methods depend on that order
     * because they write into it, and loadPreviousMembers dereferences it with !!.
     */
    private var tabs: KeyOrderedMap? = null
    /**
     * Last picture list from loadPreviousMembers, kept so a tap on the whole pictures tile in
     * onItemClick can open the gallery without a new request.
     */
    private var pictures: List<OutingPicture>? = null

    /**
     * Replaces the whole adapter content: clear first, then insert the list at position 0, so
     * tiles from an earlier refresh never sit beside the new ones.
     */
    override fun onFull(abstractItemList: List<TitledItem<*>>) {
        adapter?.run {
            clear()
            addItems(0, abstractItemList)
        }
    }

    /**
     * Contract the host has to fulfil; showFragment is how each tile opens its full list.
     */
    interface DashboardView : ConversationCallbacks {
        fun showFragment(fragment: BaseFragment?)
    }

    companion object Factory {

        /**
         * Arguments are restored by Android when it re-creates the fragment, so the member
         * survives that re-creation.
         */
        fun newInstance(connectedMember: Member?): DashboardFragment {
            val fragment = DashboardFragment()
            val args = Bundle()
            args.putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", connectedMember)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Forwards to the host callback; with no host attached, the tap is silently dropped.
     */
    override fun onOutingClick(outingBase: Outing) {
        callback?.onOutingClick(outingBase)
    }

    /**
     * Also reached from each member tile's entry listener, after the tapped entry is cast to
     * FlexItemMember.
     */
    override fun onMemberClick(memberBase: Member) {
        callback?.onMemberClick(memberBase)
    }

    /**
     * Birthday tile, id "3": up to 30 active members within the remote default radius, ordered by
     * birthday ascending. lastFromConnexion is set to now and nextFromConnexion to 14 days later.
     * Like the other member loads, it shows the root view on entry, then hides it and stops the
     * spinner once the response callback runs, whether or not any members came back.
     */
    fun loadBirthdayMembers() {
        getRootView()?.setVisibility(View.VISIBLE)
        // Without both coordinates, no request is made. The else branch only hides the root view
        // and stops the spinner, leaving whatever tabs already holds for this id.
        val connectedLat = getConnectedMember()?.lat
        val connectedLon = getConnectedMember()?.lon

        // Demande des membres alentours
        if (connectedLat != null && connectedLon != null) {
            // lifecycleScope cancels this coroutine when the fragment is destroyed.
            lifecycleScope.launch {
                try {
                    // Only an exception thrown out of this call reaches the catch, which shows the
                    // generic placeholder. In that case nothing is written to tabs, the root view
                    // stays visible and the spinner is not stopped.
                    ApiClientManager.getMembers(
                        lat = connectedLat,
                        lon = connectedLon,
                        orderBy = BasePojo.OrderBy.birthDay,
                        order = BasePojo.Order.ASC,
                        statusList = listOf(Member.Status.ACTIVE),
                        distance = RemoteConfig.getInt("FILTER_DEFAULT_DISTANCE_KM"),
                        from = 0,
                        size = 30,
                        lastFromConnexion = IsoDate(Date()).toString(),
                        nextFromConnexion = Calendar.getInstance().apply {
                            // Calendar.add rolls over month and year ends. For example, a request
                            // at noon sends a time 14 days later, also at noon.
                            time = Date()
                            add(Calendar.DAY_OF_YEAR, 14)
                        }.time.let { next ->
                            IsoDate(next).toString()
                        },
                        fragmentTag = "AroundDashboardFragment"
                    ) { members ->
                        if (members != null && members.isNotEmpty()) {

                            // Mis en cache
                            ContextCache.getInstance(this@DashboardFragment).save(members)

                            // "3" is both the tabs key and the item id, and onItemClick matches on that id
                            // to open the birthday list.
                            tabs?.put("3", HorizontalListItem(
                                requireContext(),
                                FlexItemMember.createItems(
                                    members,
                                    MemberBaseView.Style.Small,
                                    true
                                ),
                                object : HorizontalListItem.Listener {
                                    override fun onItemSelected(position: Int, item: TitledItem<*>?) {
                                        this@DashboardFragment.onMemberClick((item as FlexItemMember).memberBase)
                                    }
                                },
                                title = getString(R.string.dashboard_item_members_birthday),
                                fragmentTitle = null,
                                id = "3",
                                itemLayoutRes = 0,
                                onSeeMoreClick = { openSearch() }
                            ))
                        }
                        else {
                            tabs?.put("3", null)
                        }
                        // Runs for both empty and filled results. Because all loads run at once,
                        // whichever response arrives first hides the root view.
                        getRootView()?.setVisibility(View.GONE)
                        binding?.swipeRefreshLayout?.setRefreshing(false)
                    }
                }
                catch (e: Exception) {
                    binding?.layoutPlaceholderGeneric?.root?.setVisibility(View.VISIBLE)
                }
            }
        }
        else {
            getRootView()?.setVisibility(View.GONE)
            binding?.swipeRefreshLayout?.setRefreshing(false)
        }
    }

    /**
     * Last-connected tile, id "0": up to 30 active members within the default radius, most
     * recently connected first.
     */
    fun loadAroundMembers() {
        getRootView()?.setVisibility(View.VISIBLE)
        val connectedLat = getConnectedMember()?.lat
        val connectedLon = getConnectedMember()?.lon

        // Demande des membres alentours
        if (connectedLat != null && connectedLon != null) {
            lifecycleScope.launch {
                try {
                    ApiClientManager.getMembers(
                        lat = connectedLat,
                        lon = connectedLon,
                        orderBy = BasePojo.OrderBy.lastConnexion,
                        order = BasePojo.Order.DESC,
                        statusList = listOf(Member.Status.ACTIVE),
                        distance = RemoteConfig.getInt("FILTER_DEFAULT_DISTANCE_KM"),
                        from = 0,
                        size = 30,
                        fragmentTag = "AroundDashboardFragment"
                    ) { members ->
                        if (members != null && members.isNotEmpty()) {

                            // Mis en cache
                            ContextCache.getInstance(this@DashboardFragment).save(members)

                            // Besides "see more", this tile's title opens the last-connected list,
                            // the same list onItemClick opens for id "0".
                            tabs?.put("0", HorizontalListItem(
                                requireContext(),
                                FlexItemMember.createItems(
                                    members,
                                    MemberBaseView.Style.Small
                                ),
                                object : HorizontalListItem.Listener {
                                    override fun onItemSelected(position: Int, item: TitledItem<*>?) {
                                        this@DashboardFragment.onMemberClick((item as FlexItemMember).memberBase)
                                    }
                                },
                                title = getString(R.string.dashboard_item_members_around_tile),
                                fragmentTitle = null,
                                id = "0",
                                itemLayoutRes = 0,
                                onTitleClick = {
                                    callback?.showFragment(
                                        fragment = SocialListFactory.create(
                                            getConnectedMember(),
                                            SocialListFactory.ListType.LAST_CONNECTED
                                        )
                                    )
                                },
                                onSeeMoreClick = { openSearch() }
                            ))
                        }
                        else {
                            tabs?.put("0", null)
                        }
                        getRootView()?.setVisibility(View.GONE)
                        binding?.swipeRefreshLayout?.setRefreshing(false)
                    }
                }
                catch (e: Exception) {
                    binding?.layoutPlaceholderGeneric?.root?.setVisibility(View.VISIBLE)
                }
            }
        }
        else {
            getRootView()?.setVisibility(View.GONE)
            binding?.swipeRefreshLayout?.setRefreshing(false)
        }
    }

    /**
     * New-members tile, id "2": up to 30 active members ordered by creation date, newest first.
     */
    fun loadNewMembers() {
        getRootView()?.setVisibility(View.VISIBLE)
        val connectedLat = getConnectedMember()?.lat
        val connectedLon = getConnectedMember()?.lon

        // Demande des membres alentours
        if (connectedLat != null && connectedLon != null) {
            lifecycleScope.launch {
                try {
                    ApiClientManager.getMembers(
                        lat = connectedLat,
                        lon = connectedLon,
                        orderBy = BasePojo.OrderBy.dateCreation,
                        order = BasePojo.Order.DESC,
                        statusList = listOf(Member.Status.ACTIVE),
                        distance = RemoteConfig.getInt("FILTER_DEFAULT_DISTANCE_KM"),
                        from = 0,
                        size = 30,
                        fragmentTag = "AroundDashboardFragment"
                    ) { members ->
                        if (members != null && members.size > 5) {

                            // Mis en cache
                            ContextCache.getInstance(this@DashboardFragment).save(members)

                            tabs?.put("2", HorizontalListItem(
                                requireContext(),
                                FlexItemMember.createItems(
                                    members,
                                    MemberBaseView.Style.Small
                                ),
                                object : HorizontalListItem.Listener {
                                    override fun onItemSelected(position: Int, item: TitledItem<*>?) {
                                        this@DashboardFragment.onMemberClick((item as FlexItemMember).memberBase)
                                    }
                                },
                                title = getString(R.string.dashboard_item_members_new_tile),
                                fragmentTitle = null,
                                id = "2",
                                itemLayoutRes = 0,
                                onSeeMoreClick = { openSearch() }
                            ))
                        }
                        else {
                            // Reached for null and for five or fewer members. With 4 members, for
                            // example, null goes under "2" just as for an empty list, whereas the
                            // other member tiles accept a single member.
                            tabs?.put("2", null)
                        }
                        getRootView()?.setVisibility(View.GONE)
                        binding?.swipeRefreshLayout?.setRefreshing(false)
                    }
                }
                catch (e: Exception) {
                    binding?.layoutPlaceholderGeneric?.root?.setVisibility(View.VISIBLE)
                }
            }
        }
        else {
            getRootView()?.setVisibility(View.GONE)
            binding?.swipeRefreshLayout?.setRefreshing(false)
        }
    }

    /**
     * Pictures tile, id "1": up to 150 outing pictures within distance 10000. There is no location
     * check, so a missing coordinate is sent as 0.0. This load never changes the root view or the
     * spinner. Its fail handler is empty, so on failure tabs gets nothing new for "1".
     */
    fun loadPreviousMembers() {

        // Demande des photos sorties avec d'autres membres
        lifecycleScope.launch {
            // success stores the list in the pictures field before building the tile. A null list
            // still produces a tile under "1", with a null item list.
            ApiClientManager.getOutingPictures(
                lat = getConnectedMember()?.lat ?: 0.0,
                lon = getConnectedMember()?.lon ?: 0.0,
                distance = 10000,
                from = 0,
                size = 150,
                fragmentTag = "BaseFragment",
                fail = {},
                success = { pictures ->
                    this@DashboardFragment.pictures = pictures
                    tabs!!.put("1", HorizontalListItem(
                        requireContext(),
                        pictures?.let { PictureItem.createItems(it) },
                        object : HorizontalListItem.Listener {
                            // Opens the gallery at the tapped entry's position, while a tap on the
                            // tile itself in onItemClick starts at position 0.
                            override fun onItemSelected(position: Int, item: TitledItem<*>?) {
                                pictures?.let { createPictureGallery(it, position, null, this@DashboardFragment) }
                            }
                        },
                        title = getString(R.string.dashboard_previously),
                        fragmentTitle = null,
                        id = "1",
                        itemLayoutRes = 0
                    ))
                })
        }
    }

    /**
     * Sponsors tile, id "5": members with profile "pro", newest first, searched over twice the
     * default radius; a configured 25 becomes 50. Unlike the other member loads, its results are
     * not saved to ContextCache.
     */
    fun loadSponsors() {
        getRootView()?.setVisibility(View.VISIBLE)
        val connectedLat = getConnectedMember()?.lat
        val connectedLon = getConnectedMember()?.lon

        // Demande des membres alentours
        if (connectedLat != null && connectedLon != null) {
            lifecycleScope.launch {
                try {
                    ApiClientManager.getMembers(
                        lat = connectedLat,
                        lon = connectedLon,
                        orderBy = BasePojo.OrderBy.dateCreation,
                        order = BasePojo.Order.DESC,
                        profile = "pro",
                        statusList = listOf(Member.Status.ACTIVE),
                        distance = RemoteConfig.getInt("FILTER_DEFAULT_DISTANCE_KM") * 2,
                        from = 0,
                        size = 30,
                        fragmentTag = "AroundDashboardFragment"
                    ) { members ->
                        if (members != null && members.isNotEmpty()) {
                            tabs?.put("5", HorizontalListItem(
                                requireContext(),
                                FlexItemMember.createItems(
                                    members,
                                    MemberBaseView.Style.Small
                                ),
                                object : HorizontalListItem.Listener {
                                    override fun onItemSelected(position: Int, item: TitledItem<*>?) {
                                        this@DashboardFragment.onMemberClick((item as FlexItemMember).memberBase)
                                    }
                                },
                                title = getString(R.string.dashboard_item_sponsors_tile),
                                fragmentTitle = null,
                                id = "5",
                                itemLayoutRes = 0,
                                onSeeMoreClick = { openSearch() }
                            ))
                        }
                        else {
                            tabs?.put("5", null)
                        }
                        getRootView()?.setVisibility(View.GONE)
                        binding?.swipeRefreshLayout?.setRefreshing(false)
                    }
                }
                catch (e: Exception) {
                    binding?.layoutPlaceholderGeneric?.root?.setVisibility(View.VISIBLE)
                }
            }
        }
        else {
            getRootView()?.setVisibility(View.GONE)
            binding?.swipeRefreshLayout?.setRefreshing(false)
        }
    }

    /**
     * Handles every "see more" link. With the purchase, it opens member search. Without it, it
     * shows the support dialog, but only when both the connected member and the activity are
     * present; otherwise nothing happens.
     */
    fun openSearch() {
        if (hasPurchase("abo.mois.pub")) {
            callback?.showFragment(
                fragment = SocialListFactory.create(
                    getConnectedMember(),
                    SocialListFactory.ListType.SEARCH_MEMBER
                )
            )
        }
        else {
            getConnectedMember()?.let { member ->
                activity?.let { activity ->
                    showSupportDialog(
                        member,
                        activity,
                        "purchase_from_search"
                    )
                }
            }
        }
    }

    /**
     * Inflated without attaching to the container, because the fragment manager adds the returned
     * root view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Chargement de la vue racine
        binding = RecyclerSwipableBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Setup order matters: list, decoration and adapter first, then tabs, then the first refresh,
     * because the loads write to tabs and onFull fills the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup List
        binding?.list?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.pellafen_background))

        helper = context?.let {
            MediaHelper(it)
        }

        binding?.list?.run {
            // A view cache size of 0 keeps no off-screen item views, so every tile scrolled back
            // into view is bound again.
            setItemViewCacheSize(0)
            // With a span count of 1, the staggered layout lays the tiles out as a single vertical
            // column.
            layoutManager = SmoothScrollStaggeredLayoutManager(activity, 1)
            setHasFixedSize(true)
        }

        // Offset 4 and edge spacing apply only to items using the item_home_dashboard layout.
        mItemDecoration = FlexibleItemDecoration(requireActivity())
            .addItemViewType(R.layout.item_home_dashboard)
            .withOffset(4)
            .withEdge(true)

        binding?.list?.addItemDecoration(mItemDecoration)
        // Passing this registers the fragment as the item click listener, which is what calls
        // onItemClick.
        adapter = FlexibleAdapter<TitledItem<*>>(ArrayList(), this)
        binding?.list?.adapter = adapter

        // Swipe Refresh
        binding?.swipeRefreshLayout?.setOnRefreshListener(
            OnRefreshListener {

                // Rechargement de la liste des membres
                refreshData(null)
            }
        )

        // These ids are the keys every load method passes to tabs.put and the values onItemClick matches
        // on. A load that returns nothing stores null under its id rather than leaving an older
        // tile in place.
        tabs = KeyOrderedMap(arrayListOf("2", "5", "1", "0", "3"), this)
        // First load, once tabs exists; later loads come from the swipe refresh listener.
        refreshData(null)
    }

    /**
     * Routes a tap on a whole tile by its id. For "1" it reuses the stored pictures and does
     * nothing if none have loaded yet. Ids not listed are ignored.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        adapter?.getItem(position)?.id?.let { id ->
            when (id) {
                "5" -> callback!!.showFragment(
                    fragment = SocialListFactory.create(getConnectedMember(), SocialListFactory.ListType.SPONSORS)
                )
                "2" -> callback!!.showFragment(
                    fragment = SocialListFactory.create(getConnectedMember(), SocialListFactory.ListType.NEW)
                )
                "3" -> {
                    callback?.showFragment(
                        fragment = SocialListFactory.create(getConnectedMember(), SocialListFactory.ListType.BIRTHDAY)
                    )
                }
                "1" -> {
                    pictures?.let { pictures ->
                        createPictureGallery(pictures, 0, null, this)
                    }
                }
                "0" -> {
                    callback?.showFragment(
                        fragment = SocialListFactory.create(getConnectedMember(), SocialListFactory.ListType.LAST_CONNECTED)
                    )
                }
            }
        }
        // Returning false tells FlexibleAdapter not to activate the tapped item.
        return false
    }

    /**
     * Shared path for the first load and for swipe refresh.
     */
    override fun refreshData(savedInstanceState: Bundle?, refreshed: Boolean?) {

        // Anti flood
        if (cached()) {
            // When cached() is true, only the spinner is stopped: the current tiles stay and
            // nothing is requested.
            binding?.swipeRefreshLayout?.setRefreshing(false)
            return
        }
        super.refreshData(savedInstanceState, refreshed)

        // clear empties the list at once; tiles come back only when tabs calls onFull.
        adapter?.run {
            clear()

            // Anim
            setAnimationEntryStep(true)
            setAnimationOnForwardScrolling(true)
            setAnimationInterpolator(DecelerateInterpolator())
            setAnimationDuration(500)
            setAnimationDelay(70)
        }

        // Demande des membres alentours
        loadAroundMembers()

        // Demande des photos sorties avec d'autres membres
        loadPreviousMembers()

        // Demande des nouveaux membres alentours
        loadNewMembers()

        // Demande des anniversaires
        loadBirthdayMembers()

        // Demande des sponsors
        loadSponsors()
    }
}
