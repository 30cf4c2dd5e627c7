/*
 * Shows a member's published, validated outings whose meeting date is at or before now, as a grid
 * in which each outing is a header over its subscriptions, and sends participation changes back to
 * the server. onViewCreated and swipe-to-refresh call refreshData, which fetches outings and
 * passes them to showOutings; showOutings builds a new adapter each time. Subscription items
 * report changes through onParticipationChanged, which disables the views until updateSubscription
 * answers. The binding exists only between onCreateView and onDestroyView, so callbacks reach
 * views through null-aware calls. The menu provider is added in onCreate and removed in onDestroy.
 */
package app.social

import app.api.ApiClientManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.view.MenuProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.animation.OvershootItemAnimator
import app.network.request.fetchOutingsOfMember
import app.network.request.updateSubscription
import app.api.IsoDate
import app.binding.RecyclerSwipableBinding
import app.media.ConversationCallbacks
import app.media.DateChecks
import app.media.RemoteConfig
import app.media.TimeProvider
import app.fragments.base.BaseOutingFragment
import app.flexible.member.OutingValidationItem
import app.flexible.member.SubscriptionValidationItem
import app.network.request.updateSubscription
import app.network.request.fetchOutingsOfMember
import com.pellafen.app.R
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.Subscription
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager
import java.util.ArrayList
import kotlinx.coroutines.launch

class GlobalValidationsFragment : BaseOutingFragment<ConversationCallbacks>(), SwipeRefreshLayout.OnRefreshListener, SubscriptionValidationItem.ValidationListener, FlexibleAdapter.OnItemClickListener {

    private var binding: RecyclerSwipableBinding? = null
    private val menuProvider: MenuProvider = ValidationMenuProvider()

    private var adapter: FlexibleAdapter<*>? = null

    companion object {

        /**
         * The member goes into the arguments as a Serializable, so the fragment keeps it when it
         * is recreated.
         */
        fun newInstance(user: Member): GlobalValidationsFragment {
            val fragment = GlobalValidationsFragment()
            val arguments = Bundle()
            arguments.putSerializable("com.oxymob.oxygen.ARGS_MEMBER", user)
            fragment.arguments = arguments

            return fragment
        }
    }

    override fun onRefresh() {
        refreshData(null, true)
    }

    /**
     * Each row asks its own item for its span. With spanCount 3, a header can return 3 to fill a
     * row, while subscription items can share one.
     */
    fun createLayoutManager(spanCount: Int): GridLayoutManager {
        val manager = SmoothScrollGridLayoutManager(activity, spanCount)
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The double-bang throws if this runs before showOutings has set an adapter.
                val d = adapter!!.getItem(position)
                return d!!.getSpanSize(spanCount, position)
            }
        })
        return manager

    }

    fun showOutings(outings: List<Outing>?) {
        val items = ArrayList<OutingValidationItem>()

        outings?.forEach { outing ->
            run {
                // An outing is kept only if its date is not expired and it has at least two
                // subscriptions. One with a single subscription is dropped.
                if (!DateChecks.isExpired(outing.rdvDate) && (outing.subscriptions != null) && (outing.subscriptions?.size ?: 0) > 1) {
                    val header = OutingValidationItem(outing)
                    header.title = outing.title
                    outing.subscriptions!!.forEach {
                        // Only subscriptions whose state is not PENDING become rows. A kept outing
                        // whose subscriptions are all PENDING still adds a header with no
                        // children.
                        if (it.state != Subscription.State.PENDING) {
                            it.outing = outing

                            // This sets the outing's own subscriptions property to null, because
                            // it.outing is that same outing. The loop keeps going over the list it
                            // already holds, but the outing given to the header ends up with no
                            // subscriptions.
                            it.outing!!.subscriptions = null
                            header.addSubscriptionItem(SubscriptionValidationItem(it, ValidationListener@ this))
                        }
                    }
                    items.add(header)
                }
            }
        }

        // Each call replaces the previous adapter, and expandItemsAtStartUp opens every header so
        // its subscriptions show at once.
        adapter = FlexibleAdapter(items, this@GlobalValidationsFragment, true).apply { expandItemsAtStartUp() }
        binding?.list?.itemAnimator = OvershootItemAnimator(OvershootInterpolator(1f))
        binding?.list?.itemAnimator?.addDuration = 1000
        binding?.list?.itemAnimator?.removeDuration = 500

        // Three columns is the spanCount that each item's getSpanSize receives.
        binding?.list?.setLayoutManager(createLayoutManager(3))
        binding?.list?.setAdapter(adapter)
        binding?.list?.setHasFixedSize(true)
        adapter?.setDisplayHeadersAtStartUp(true);
        binding?.list?.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life. Because onCreateMenu clears the menu, the
        // host's items are hidden while the fragment exists.
        if (activity != null) activity!!.addMenuProvider(menuProvider)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerSwipableBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view so it is not kept afterwards. Late network
        // callbacks then do nothing to the views.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        if (activity != null) activity!!.removeMenuProvider(menuProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitleRes(R.string.title_validations)
        binding!!.swipeRefreshLayout.setOnRefreshListener(this)

        refreshData(null, true)
    }

    override fun onItemClick(view: View, position: Int): Boolean {
        // Returns false, so item clicks are not consumed.
        return false
    }

    private class ValidationMenuProvider : MenuProvider {
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // Returns false, so a selection is left for other handlers.
            return false
        }

        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menu.clear()
        }
    }

    override fun onParticipationChanged(subscription: Subscription, onErrorStatusChanged: SubscriptionValidationItem.ValidationCallback) {
        // Nothing is sent if the activity is not ready, so the item keeps its new state without a
        // server call.
        if (!isActivityReady()) return
        disableViews(view)
        lifecycleScope.launch {
                val apiRequest = ApiClientManager
                // The outing here is the one attached in showOutings. A subscription without an
                // outing or an id throws inside the coroutine.
                val outingId = subscription.outing!!.id!!
                val participantId = subscription.id!!
                // Both callbacks re-enable the views disabled above. On error, onReverted lets the
                // item put back its previous state.
                apiRequest.updateSubscription(
                    participantId,
                    outingId,
                    true,
                    subscription,
                    "GlobalValidationsFragment",
                    onSuccess = {
                        enableViews(view)
                        showBasicSnackbar(R.string.toast_operation_ok, -1, null)
                    },
                    onError = { error ->
                        enableViews(view)
                        showErrorSnackbar(R.string.toast_error_modification_failed, -1, null)

                        onErrorStatusChanged.onReverted()
                    }
                )
            }
    }

    override fun refreshData(bundle: Bundle?, refresh: Boolean?) {
        // When cached() is true, no request is made and only the refresh spinner is stopped.
        if (cached()) {
            binding?.swipeRefreshLayout?.isRefreshing = false
            return
        }

        // Passes true to the parent whatever refresh value was given.
        super.refreshData(bundle, true)
        lifecycleScope.launch {
            getRootView()?.visibility = View.VISIBLE
            // Old rows are removed and the shimmer is shown while the request runs.
            adapter?.clear()

            binding?.shimmerLayoutOuting?.visibility = View.VISIBLE
            binding?.shimmerLayoutOuting?.startShimmer()

            // The request asks for published, validated outings, dated up to now and adjusted by
            // the remote-config delay, sorted by meeting date with direction 1.
            with(ApiClientManager) {
                fetchOutingsOfMember(
                    memberId = getMember()!!.id!!,
                    tag = "GlobalValidationsFragment",
                    states = listOf(Outing.State.PUBLISHED),
                    rdvDateMax = IsoDate(TimeProvider.getInstance().now()),
                    rdvDateDiffFromServerTime = RemoteConfig.getInt("OUTING_VALIDATION_DELAY"),
                    validatedOnly = true, order = BasePojo.OrderBy.rdvDate, orderDirection = 1,
                    onSuccess = { outings ->
                        binding?.swipeRefreshLayout?.isRefreshing = false
                        getRootView()?.visibility = View.GONE
                        binding?.shimmerLayoutOuting?.stopShimmer()
                        binding?.shimmerLayoutOuting?.visibility = View.GONE
                        if (outings != null) {
                            // An empty but non-null list still goes here and produces an empty
                            // grid.
                            showOutings(outings)
                        } else {
                            // A null list shows the generic placeholder and hides the
                            // network-error layout.
                            activity?.findViewById<View>(R.id.layout_placeholder_generic)?.visibility = View.VISIBLE
                            activity?.findViewById<View>(R.id.layout_network_error)?.visibility = View.GONE
                        }

                    },
                    onError = { error ->
                        onDispatchRequestError(error)
                    }
                )
            }
        }
    }


    /**
     * Does the reverse of the null-list case: shows the network-error layout, hides the
     * placeholder and ends every loading indicator.
     */
    private fun onDispatchRequestError(error: Throwable) {
        binding?.swipeRefreshLayout?.isRefreshing = false
        getRootView()?.visibility = View.GONE

        activity?.findViewById<View>(R.id.layout_placeholder_generic)?.visibility = View.GONE
        activity?.findViewById<View>(R.id.layout_network_error)?.visibility = View.VISIBLE

        binding?.shimmerLayoutOuting?.stopShimmer()
        binding?.shimmerLayoutOuting?.visibility = View.GONE
    }
}
