/*
 * Shows the connected member's outings for the states passed in the arguments, as a
 * swipe-to-refresh list of sections under one date header each, in the reverse of HeaderItem's
 * order. onViewCreated builds the list and calls refreshData. refreshData shows a shimmer and
 * calls fetchOutings, which reports back to onOutingsLoaded or onLoadFailed to rebuild the list or
 * swap in a placeholder. Taps on outings and members go to the callback. A draft's delete action
 * runs through a confirmation dialog, then the API delete, then row removal. One menu provider,
 * registered per created view and unregistered in onDestroy, empties the host menu.
 */
package app.fragments.base

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.core.view.MenuProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerSwipableBinding
import app.flexible.member.HeaderItem
import app.flexible.member.OutingItem
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import com.pellafen.app.R
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.tools.LinearLayoutManagerWrapper
import com.pellafen.app.tools.Utils
import app.api.ApiClientManager
import app.network.request.deleteOuting
import app.network.request.fetchOutingsOfMember
import app.media.AlertDialogBuilder
import app.media.ConversationCallbacks
import app.member.ui.MemberClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TreeMap

/**
 * Open so subclasses can override fetchOutings; the fragment is also the adapter's item click
 * listener.
 */
open class OutingListStateFragment : BaseListFragment<ConversationCallbacks>(), FlexibleAdapter.OnItemClickListener {
    // Binding
        // Fragment view
            var binding: RecyclerSwipableBinding?=null
    // UI
        // Adapter
            private var adapter: FlexibleAdapter<AbstractFlexibleItem<*>>?=null
    // Logic/Data
        private val dayFormat: DateFormat=SimpleDateFormat("EEEE", Locale.getDefault())
        /**
         * Assigned once in the init block; the same instance is added and removed, so
         * removeMenuProvider matches what was registered.
         */
        private val menuProvider: MenuProvider

    /**
     * Reads the state list from the arguments; a list holding DRAFT among other states still
     * counts as draft, and a missing or non-list argument gives false.
     */
    private fun isDraftState(): Boolean {
        val state: List<Outing.State>? = requireArguments().getSerializable("com.oxymob.oxygen.ARGS_STATE") as? List<Outing.State>
        var isDraft=false

        if (state!=null && state.contains(Outing.State.DRAFT)) isDraft=true

        return isDraft
    }

    private fun deleteOuting(outing: Outing, position: Int) {
        // Without an id or a ready activity the delete is skipped silently and no request is sent.
        if (outing.id!=null && isActivityReady()) {
            lifecycleScope.launch {
                Utils.resetFragmentActivity(this@OutingListStateFragment)

                // Both outcomes call Utils.enableFragmentTouch first, before touching the adapter
                // or logging.
                ApiClientManager.deleteOuting(
                    outing,
                    "OutingListStateFragment",
                    onSucceeded = { onDeleteSucceeded(position) },
                    onFailed = { onDeleteFailed(it) },
                )
            }
        }
    }

    /**
     * Removes the row at the position captured when the item's delete action fired.
     */
    private fun onDeleteSucceeded(position: Int) {
        Utils.enableFragmentTouch(this)
        adapter?.removeItem(position)
    }

    /**
     * Failure is only logged; the row stays in the list.
     */
    private fun onDeleteFailed(throwable: Throwable) {
        Utils.enableFragmentTouch(this)
        throwable.printStackTrace()
    }

    //  DRAFT management
    private fun confirmDraftDeletion(outing: Outing, position: Int) {
        // Outings without a creation date get no dialog, so they cannot be deleted from here.
        if (outing.dateCreation==null) return

        // Show confirmation dialog
        val dialog=AlertDialogBuilder.Builder(requireContext(), AlertDialogBuilder.DialogType.WARNING).apply {
            // Not cancelable, so the dialog closes only through one of its two buttons.
            setCancelable(false)
            val outingTitle=outing.title // Outing title
            // Short date style in the default locale; non-null here because the guard above
            // returned on a null creation date.
            val outingDate=outing.dateCreation?.let { DateFormat.getDateInstance(DateFormat.SHORT).format(it) } // Outing date of creation
            // The title and a formatted creation-date line, after a newline, fill the draft-delete
            // message template.
            val dialogMessage=getString(
                R.string.dialog_message_draft_delete,
                String.format(Locale.getDefault(), "\n%s - %s", outingTitle, getString(R.string.outing_creation_date, outingDate))
            )
            setMessage(dialogMessage)
            // A null listener means Cancel just dismisses the dialog.
            setNegativeButton(android.R.string.cancel, null)
            setPositiveButton(android.R.string.ok) { _,_ ->
                deleteOuting(outing, position)
            }
        }
        //Show confirmation dialog
        dialog.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Binding
        binding=RecyclerSwipableBinding.inflate(inflater, container, false)

        // Add menu provider
        requireActivity().removeMenuProvider(menuProvider)
        // Removing before adding keeps one registration when the view is created again for the
        // same activity.
        requireActivity().addMenuProvider(menuProvider)

        // Non-null here because binding was assigned just above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, calls through binding?. become no-ops, so late network callbacks do not
        // touch the old view.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()

        // Remove menu provider
        requireActivity().removeMenuProvider(menuProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize everything
            // Initialize recycler view layout manager
                val layoutManager= LinearLayoutManagerWrapper(context)
                layoutManager.orientation=LinearLayoutManager.VERTICAL
                binding?.list?.layoutManager=layoutManager

        // Initialize recycler view adapter (list of header items)
            adapter=FlexibleAdapter(ArrayList(), this, true)
            binding?.list?.adapter=adapter

        //Set refresh listener
            binding?.swipeRefreshLayout?.setOnRefreshListener {refreshOutings()}

        // First load on every view creation, with throttling allowed.
        refreshData(null, true)
    }

    /**
     * Only OutingItem rows reach the callback; header taps are ignored. Returning false leaves the
     * row unactivated in the adapter.
     */
    override fun onItemClick(view: View, position: Int): Boolean {
        // Get clicked header/item
        val item=adapter!!.getItem(position)!!

        // Notify callback of the selected outing
        if (item is OutingItem) callback?.onOutingClick(item.outing)

        return false
    }

    private fun refreshOutings() {
        refreshData(null, true)
    }

    /**
     * When cached() is true, only the refresh spinner is stopped and no request is made. Otherwise
     * super.refreshData always gets true, whatever mayThrottle was.
     */
    override fun refreshData(params: Bundle?, mayThrottle: Boolean?) {
        // Throttle
        if (cached()) {
            binding?.swipeRefreshLayout?.isRefreshing = false
            return
        }

        // Parent load data
        super.refreshData(params, true)

        // Get outings
        getConnectedMember()?.let {connectedMember ->
            if (connectedMember.id!=null && arguments!=null) {
                val state: List<Outing.State>? = requireArguments().getSerializable("com.oxymob.oxygen.ARGS_STATE") as? List<Outing.State>

                // A null state list skips the fetch entirely.
                if (state != null) lifecycleScope.launch {
                    // Shown placeholder for loading (SKELETON)
                    getRootView()?.visibility = View.VISIBLE

                    // Clear recycler view
                    adapter?.clear()

                    // Show shimmer view
                    binding?.shimmerLayoutOuting?.visibility = View.VISIBLE
                    binding?.shimmerLayoutOuting?.startShimmer()


                    //Fetch outings
                    fetchOutings(state, { onOutingsLoaded(this, it) }, { onLoadFailed(it) })
                }
            }
        }
    }

    /**
     * Sorted by rdvDate unless the states include DRAFT, then by last modification.
     */
    protected open suspend fun fetchOutings(state: List<Outing.State>, onSuccess: (List<Outing>?) -> Unit, onError: (Throwable) -> Unit) =
                    ApiClientManager.fetchOutingsOfMember(
                        memberId = getConnectedMember()?.id!!,
                        state = state,
                        orderStyle = if (!isDraftState()) BasePojo.OrderBy.rdvDate else BasePojo.OrderBy.dateModification, // Outings order by rdv date or last edit date
                        callbackName = "OutingListStateFragment",
                        onSuccess = onSuccess,
                        onError = onError
                    )

    /**
     * Called with a null list when nothing came back; an empty non-null list adds no sections and
     * leaves both placeholders untouched.
     */
    protected fun onOutingsLoaded(scope: CoroutineScope, outings: List<Outing>?) {
        //Hide refresh indicator
            binding?.swipeRefreshLayout?.isRefreshing = false

        //Hide skeleton placeholder
            getRootView()?.visibility = View.GONE

        // Hide shimmer
        binding?.shimmerLayoutOuting?.stopShimmer()
        binding?.shimmerLayoutOuting?.visibility=View.GONE


        // On outings loaded
        if (outings!=null) {
            // Group outings by date => sorted items group, using a map with a reverse (descending) key sorting
            val outingToMemberMap: MutableMap<HeaderItem, MutableList<OutingItem>> = TreeMap(Collections.reverseOrder())
            for (outing in outings) {
                // Create OutingItem item
                val item= OutingItem(outing, null).apply {
                    // And set action listener for draft deletion
                    setActionListener { anOuting, aPosition ->
                        confirmDraftDeletion(anOuting, aPosition)
                    }
                    // and hand a tap on its member to the host
                    setMemberListener(object : MemberClickListener { override fun onMemberClick(member: Member) { callback?.onMemberClick(member) } })
                }

                // GROUP outings BY DATE
                val itemsLeaved = outing.rdvDate ?: Date()
                val localDate = Utils.toLocalDate(itemsLeaved)

                // Create header
                val header = HeaderItem(localDate.toString(), R.layout.recycler_header_item).apply {
                    title = localDate.toString()
                    subtitle = dayFormat.format(itemsLeaved)
                }

                // The first outing of a day creates its list; later ones append, so fetch order is
                // kept within each section.
                outingToMemberMap.getOrPut(header) { mutableListOf() }.add(item)
            }

            // Fill the recycler view (add items to adapter)
            for (header in outingToMemberMap.keys) {
                adapter?.addSection(header)
                outingToMemberMap[header]?.forEachIndexed { index, it ->
                    adapter?.addItemToSection(it, header, index)
                }
            }

        }
        else { // No outings OR problem while loading outings
            // These views are looked up in the activity, not in this fragment's binding.
            activity?.findViewById<View?>(R.id.layout_placeholder_generic)?.visibility = View.VISIBLE
            activity?.findViewById<View?>(R.id.layout_network_error)?.visibility = View.GONE
        }
    }

    /**
     * The inverse of the null-list branch: the generic placeholder is hidden and the network error
     * shown.
     */
    protected fun onLoadFailed(throwable: Throwable) {
        //Hide refresh indicator
        binding?.swipeRefreshLayout?.isRefreshing = false

        //Hide skeleton placeholder
        getRootView()?.visibility = View.GONE

        // Hide generic message
        activity?.findViewById<View?>(R.id.layout_placeholder_generic)?.visibility= View.GONE

        // Show network error
        activity?.findViewById<View>(R.id.layout_network_error)?.visibility=View.VISIBLE

        // Hide shimmer
        binding?.shimmerLayoutOuting?.stopShimmer()
        binding?.shimmerLayoutOuting?.visibility=View.GONE
    }

    // Menu provider
    class OutingListMenuProvider: MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            // Clear all items
            menu.clear()
        }

        /**
         * Always returns false, leaving every selection to other handlers.
         */
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            var handled=false

            return handled
        }
    }

    // Factory
    companion object {
        /**
         * The state list must be Serializable (an ArrayList, for example) for the cast below to
         * succeed.
         */
        fun newInstance(connectedMember: Member?, state: List<Outing.State>?) = OutingListStateFragment().apply {
            arguments=Bundle().apply {
                putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", connectedMember)
                putSerializable("com.oxymob.oxygen.ARGS_STATE", state as Serializable?)
            }
        }
    }

    /**
     * Runs at construction, so menuProvider is set before onCreateView first uses it.
     */
    init {
        menuProvider= OutingListMenuProvider()
    }
}
