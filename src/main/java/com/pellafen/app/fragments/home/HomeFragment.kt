package com.pellafen.app.fragments.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.HomeExploreBinding
import app.fragments.base.BaseFragment
import app.media.ConversationCallbacks
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing

/**
 * The explore tab of the home: the outings near the connected member, in a list, under the filter
 * that they are searched with.
 */
class HomeFragment : BaseFragment(), ConversationCallbacks {
    private var binding: HomeExploreBinding? = null
    private var filter: ExploreFilter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeExploreBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val member = getConnectedMember() ?: return
        val filter = ExploreFilter.createDefault(member.lat ?: 0.0, member.lon ?: 0.0)
        this.filter = filter
        val list = OutingListFragment.newInstance(member, filter)
        childFragmentManager.beginTransaction().replace(R.id.explore_container, list).commitNow()
        filter.addChangeListener(list)
    }

    /** The page shown in the explore container (the list or the map), which a tab refresh reaches. */
    fun nestedFragment(): BaseFragment? = childFragmentManager.findFragmentById(R.id.explore_container) as? BaseFragment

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
