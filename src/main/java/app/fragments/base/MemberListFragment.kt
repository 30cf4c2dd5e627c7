/*
 * Shows a three-column grid of member relations of one list kind, loaded through
 * MembersListManager and handed to a MemberFilter adapter. The arguments written by newInstance
 * drive everything: the flex type picks what to load and which placeholder view to toggle, the
 * adapter type and birthday flag configure the adapter, and the connected member goes to both.
 * onViewCreated builds the adapter before the first refreshData call, and both load callbacks stop
 * the shimmer and end the swipe spinner, then reveal the placeholder or the network error view in
 * the activity. For the ignored list kind, a provider that clears the activity menu lives from
 * onCreate to onDestroy.
 */
package app.fragments.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.MembersListManager
import app.binding.RecyclerSwipableBinding
import app.member.ui.MemberClickListener
import app.member.ui.MemberFilter
import app.member.ui.MemberFilter.Type
import app.media.ConversationCallbacks
import com.pellafen.app.R
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation
import kotlinx.coroutines.launch
import com.google.firebase.crashlytics.FirebaseCrashlytics

class MemberListFragment : BaseListFragment<ConversationCallbacks>(), SwipeRefreshLayout.OnRefreshListener {
    private var adapter: MemberFilter? = null
    /**
     * Keeps the last list a successful load delivered, which may be null.
     */
    private var members: List<MemberRelation>? = null
    private var binding: RecyclerSwipableBinding? = null
    /**
     * Swipe-to-refresh makes the same call as the initial load in onViewCreated.
     */
    override fun onRefresh() {
        refreshData(null, true)
    }

    /**
     * Read from the arguments on every access; refreshData force-unwraps it, so a fragment created
     * without this argument fails when loading.
     */
    val flexType: String?
        get() = requireArguments().getString("com.oxymob.oxygen.ARGS_FLEX_TYPE_KEY")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the ignored list kind hides the activity menu; onDestroy applies the same check to
        // remove the provider again.
        if (activity != null && "IGNORED" == flexType) {
            activity!!.addMenuProvider(menuProvider)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = RecyclerSwipableBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.getRoot()
    }

    /**
     * One instance is kept so that removeMenuProvider gets the same object that was added.
     */
    private val menuProvider: MenuProvider = EmptyMenuProvider()

    override fun onDestroy() {
        super.onDestroy()
        if (activity != null && "IGNORED" == flexType) {
            activity!!.removeMenuProvider(menuProvider)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context: Context? = getContext()
        val layoutManager: LinearLayoutManager
        layoutManager = GridLayoutManager(context, 3)
        // Orientation 1 is vertical, so the grid scrolls vertically with three columns per row.
        layoutManager.setOrientation(1)
        binding!!.list.setLayoutManager(layoutManager)
        binding!!.swipeRefreshLayout.setOnRefreshListener(this)
        // The typed getSerializable overload only exists from API 33 on
        adapter = MemberFilter(
            ArrayList(), requireArguments().getBoolean(
                "com.oxymob.oxygen.ARGS_FLEX_TYPE_BIRTHDAY", false
            ),
            requireArguments().let { args ->
                if (Build.VERSION.SDK_INT >= 33) args.getSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", Member::class.java)
                else args.getSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER") as? Member
            },
            MemberBaseView.Style.Normal,
            requireArguments().let { args ->
                if (Build.VERSION.SDK_INT >= 33) args.getSerializable("com.oxymob.oxygen.ARGS_TYPE", Type::class.java)
                else args.getSerializable("com.oxymob.oxygen.ARGS_TYPE") as? Type
            } ?: Type.FOLLOWED,
            object : MemberClickListener {
                override fun onMemberClick(member: Member) {
                    // Uses the callback resolved in onAttach; a click before attach would hit the
                    // null check here.
                    callback!!.onMemberClick(member)
                }
            })
        // The adapter starts with an empty list; rows only arrive through submitMembers after a
        // load.
        binding?.list?.setAdapter(adapter)
        // The explanatory header appears only for the ignored kind; dismissing it is not stored,
        // so a recreated view shows it again.
        if (requireArguments().getString("com.oxymob.oxygen.ARGS_FLEX_TYPE_KEY") == Type.IGNORED.toString()) {
            binding?.layoutVerif?.getRoot()?.setVisibility(View.VISIBLE)
            binding?.layoutVerif?.title?.setText(getString(R.string.header_ignored_usecase_title))
            binding?.layoutVerif?.subtitle?.setText(getString(R.string.header_ignored_usecase_message))
            binding?.layoutVerif?.dismissIcon?.setOnClickListener({
                binding?.layoutVerif?.getRoot()?.setVisibility(View.GONE)
            })
        }
        // Runs after the adapter exists, because the success callback submits rows to it.
        refreshData(null, true)
    }

    /**
     * When cached() is true, only the spinner is stopped and nothing is fetched; otherwise super
     * always gets true, whatever refreshed holds.
     */
    override fun refreshData(dataBundle: Bundle?, refreshed: Boolean?) {
        if (cached()) {
            binding?.swipeRefreshLayout?.setRefreshing(false)
            return
        }
        super.refreshData(dataBundle, true)
        val context: Context = requireContext()
        val membersListManager = MembersListManager(context)
        lifecycleScope
            .launch {
                // Before fetching, the placeholder and error views are hidden and the base root
                // view is shown with a running shimmer, clearing the outcome of the previous load.
                activity?.findViewById<View>(membersListManager.placeholderLayoutFor(flexType!!))
                    ?.setVisibility(View.GONE)
                activity?.findViewById<View>(R.id.layout_network_error)?.setVisibility(View.GONE)
                getRootView()?.setVisibility(View.VISIBLE)
                binding?.shimmerLayoutOuting?.startShimmer()
                membersListManager.loadMembers(
                    flexType!!,
                    { list: List<MemberRelation>? ->
                        members = list
                        // A null list leaves the adapter unchanged; both null and an empty list
                        // show the placeholder, while for example a two-item list hides it.
                        list?.let { adapter?.submitMembers(it, true) }
                        binding!!.swipeRefreshLayout.setRefreshing(false)
                        getRootView()?.setVisibility(View.GONE)
                        binding?.shimmerLayoutOuting?.stopShimmer()
                        activity?.findViewById<View>(
                            membersListManager.placeholderLayoutFor(
                                flexType!!
                            )
                        )
                            ?.setVisibility(if (list != null && list.isNotEmpty()) View.GONE else View.VISIBLE)
                    },
                    { throwable: Throwable ->
                        FirebaseCrashlytics.getInstance().log("Error: $throwable")
                        // On failure the adapter and placeholder keep their previous state; only
                        // the network error view is revealed.
                        binding!!.swipeRefreshLayout.setRefreshing(false)
                        getRootView()?.setVisibility(View.GONE)
                        binding?.shimmerLayoutOuting?.stopShimmer()
                        activity?.findViewById<View>(R.id.layout_network_error)
                            ?.setVisibility(View.VISIBLE)
                    }, getConnectedMember())
            }
    }

    /**
     * Clears any items the activity put in the menu and handles no selections.
     */
    private class EmptyMenuProvider : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menu.clear()
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return false
        }
    }

    companion object {
        /**
         * Every value goes in with putSerializable; getString and getBoolean still read them
         * because the String and boxed Boolean keep their types in the bundle.
         */
        fun newInstance(
            member: Member?,
            flexType: String?,
            adapterType: Type,
            birthday: Boolean = false
        ): MemberListFragment {
            val fragment = MemberListFragment()
            val args = Bundle()
            args.putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", member)
            args.putSerializable("com.oxymob.oxygen.ARGS_FLEX_TYPE_KEY", flexType)
            args.putSerializable("com.oxymob.oxygen.ARGS_FLEX_TYPE_BIRTHDAY", birthday)
            args.putSerializable("com.oxymob.oxygen.ARGS_TYPE", adapterType)
            fragment.setArguments(args)
            return fragment
        }
    }
}
