/*
 * Shows a member's outings in two tabs, one for published or cancelled outings and one for drafts,
 * and turns a tapped outing into a fully loaded copy for the host. On a click it blocks touches
 * and shows the loading view, then fetches the outing in a coroutine tied to the fragment
 * lifecycle. The result callback passes the outing to OutingResultListener and only then unblocks
 * the screen. The starting tab comes from an optional page argument, which newInstanceAtPage sets
 * and newInstance leaves out. Member clicks are ignored.
 */
package app.social

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.api.ApiClientManager
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import app.binding.TabsFragmentBinding
import app.fragments.base.BaseOutingFragment
import app.fragments.base.OutingListStateFragment
import kotlinx.coroutines.launch
import app.media.ConversationCallbacks
import androidx.viewpager2.adapter.FragmentStateAdapter as FragmentPageAdapter
import app.network.request.getOuting
import tabs.TabTitleProvider

class OutingListFragment : BaseOutingFragment<OutingListFragment.OutingResultListener>(),
    ConversationCallbacks {

    private var binding: TabsFragmentBinding? = null


    override fun onOutingClick(outing: Outing) {
        // Setting the not-touchable flag on the window blocks all input until the load callback
        // clears it, so a second tap cannot start another request while one is running.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        getRootView()?.visibility = VISIBLE

        lifecycleScope.launch {
            // An outing without an id is requested with -1 instead.
            ApiClientManager.getOuting(
                outing.id ?: -1,
                "OutingDetailActivity"
            ) { loadedOuting ->
                loadedOuting?.let {
                    // Only drafts keep their id; an outing in any other state is handed on with id
                    // null. For example, a published outing with id 42 reaches the listener with
                    // id null, while a draft with id 42 keeps 42.
                    if (loadedOuting.state != Outing.State.DRAFT) {
                        loadedOuting.id = null
                    }
                    callback?.onOutingReady(loadedOuting)
                }
                // This runs outside the null check, so touches are restored and the loading view
                // hidden even when the loaded outing is null.
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                getRootView()?.visibility = GONE
            }
        }

    }

    override fun onMemberClick(memberBase: Member) {
        //do nothing
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TabsFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleRes(R.string.title_templates)

        // No adapter is built when getMember returns null, and the assertion passed to
        // setViewPager below needs one to exist.
        val adapter = getMember()?.let {
            OutingsPagerAdapter(
                childFragmentManager,
                lifecycle,
                it
            )
        }
        binding?.tabsViewpager?.adapter = adapter

        // When the page argument is absent, the pager falls back to tab 0.
        val position = arguments?.getInt("com.oxymob.oxygen.ARGS_PAGE", 0) ?: 0

        // Set after the adapter is attached. ViewPager2 clamps the index to the pages that exist,
        // so a page argument of 5 opens tab 1.
        binding?.tabsViewpager?.currentItem = position

        binding?.let {
            it.tabsViewpager?.let { vp ->
                it.detailTabs?.setViewPager(vp, adapter!!, object : TabTitleProvider {
                    // Positions past the drafts tab get no title.
                    override fun getPageTitle(position: Int): CharSequence? {
                        return when (position) {
                            0 -> {
                                getString(R.string.outing_list_published)
                            }
                            1 -> {
                                getString(R.string.outing_list_drafts)
                            }
                            else -> {
                                null
                            }

                        }
                    }

                })
            }
        }
        hideLoading()


    }


    /**
     * Pages read the member from the enclosing fragment's getMember, not from the constructor
     * argument.
     */
    inner class OutingsPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, connectedMember: Member) :
        FragmentPageAdapter(fragmentManager, lifecycle) {

        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    // Published and cancelled outings share the first tab.
                    return OutingListStateFragment.newInstance(
                        getMember(),
                        listOf(Outing.State.PUBLISHED, Outing.State.CANCELLED)
                    )
                }
                1 -> {
                    return OutingListStateFragment.newInstance(
                        getMember(),
                        listOf(Outing.State.DRAFT)
                    )
                }
                else -> throw IllegalArgumentException("Invalid position $position")


            }


        }

    }

    /**
     * Receives the loaded outing after the id rule in onOutingClick has been applied, so only
     * drafts arrive with their id.
     */
    interface OutingResultListener {
        fun onOutingReady(outing: Outing?)
    }

    companion object {
        fun newInstance(member: Member?): OutingListFragment {
            val fragment = OutingListFragment()
            val args = Bundle()
            // The member is stored as a Serializable argument, so it may be null and is restored
            // with the fragment's arguments.
            args.putSerializable("com.oxymob.oxygen.ARGS_MEMBER", member)
            fragment.arguments = args
            return fragment
        }

        /**
         *
         * @param initialPage the tab to show first, 0 for published, 1 for drafts
         */
        fun newInstanceAtPage(member: Member?, initialPage: Int): OutingListFragment {
            val fragment = OutingListFragment()
            val args = Bundle()
            // onViewCreated reads this value back under the same key to choose the starting tab.
            args.putSerializable("com.oxymob.oxygen.ARGS_PAGE", initialPage)
            args.putSerializable("com.oxymob.oxygen.ARGS_MEMBER", member)
            fragment.arguments = args
            return fragment
        }
    }

}
