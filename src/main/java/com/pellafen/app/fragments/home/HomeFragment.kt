package com.pellafen.app.fragments.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import app.binding.HomeExploreBinding
import app.fragments.base.BaseFragment
import app.media.ConversationCallbacks
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing

/**
 * The explore tab of the home: the filter above the outings near the connected member, shown in a
 * list or on a map (the toolbar's list and map actions switch them). Each filter change reaches both.
 */
class HomeFragment : BaseFragment(), ConversationCallbacks, HomeFilterFragment.FilterListener {
    private var binding: HomeExploreBinding? = null
    private var filterFragment: HomeFilterFragment? = null
    private var list: OutingListFragment? = null
    private var map: HomeMapFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeExploreBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val member = getConnectedMember() ?: return
        val filterFragment = HomeFilterFragment()
        this.filterFragment = filterFragment
        childFragmentManager.beginTransaction().replace(R.id.container_filter, filterFragment).commitNow()
        filterFragment.applyConnectedMember(member)
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = menuInflater.inflate(R.menu.fragment_explore, menu)
            override fun onMenuItemSelected(menuItem: MenuItem) = when (menuItem.itemId) {
                R.id.action_explore_list -> { showPage(false); true }
                R.id.action_explore_map -> { showPage(true); true }
                else -> false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /** The filter is set up for the member: the list shows the outings it finds. */
    override fun onFiltersChanged() {
        if (list == null) showPage(false)
    }

    /** Shows the list or the map, each created once on the filter of the filter bar, which then notifies it of changes. */
    fun showPage(onMap: Boolean) {
        val filter = filterFragment?.filter ?: return
        val member = getConnectedMember()
        val page = if (onMap) map ?: HomeMapFragment.newInstance(member, filter).also { map = it; filter.addChangeListener(it) }
        else list ?: OutingListFragment.newInstance(member, filter).also { list = it; filter.addChangeListener(it) }
        val transaction = childFragmentManager.beginTransaction()
        if (!page.isAdded) transaction.add(R.id.explore_container, page)
        listOfNotNull(list, map).filter { it !== page && it.isAdded }.forEach { transaction.hide(it) }
        transaction.show(page).commitNow()
    }

    /** The page shown in the explore container (the list or the map), which a tab refresh reaches. */
    fun nestedFragment(): BaseFragment? = listOfNotNull(list, map).firstOrNull { it.isAdded && !it.isHidden }

    override fun onOutingClick(outing: Outing) {
        (requireActivity() as? ConversationCallbacks)?.onOutingClick(outing)
    }

    override fun onMemberClick(member: Member) {
        (requireActivity() as? ConversationCallbacks)?.onMemberClick(member)
    }

    companion object {
        @JvmStatic
        fun create(member: Member) = HomeFragment().apply {
            arguments = Bundle().apply { putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", member) }
        }
    }
}
