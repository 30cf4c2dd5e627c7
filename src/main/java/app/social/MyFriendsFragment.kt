/*
 * Shows the connected member's social contacts as swipeable tabs, one member list per page, and
 * adds a menu entry that opens the ignored-members list. The member comes in through the arguments
 * set by newInstance. onViewCreated builds the pager adapter from that member, then links the tab
 * strip to the pager with a title for each position. Menu selections and member clicks are passed
 * to the host through the FriendsNavigator callback, while outing clicks are ignored. The binding
 * exists only between onCreateView and onDestroyView, so any view work must happen in that window.
 */
package app.social

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import app.binding.TabsFragmentBinding
import app.fragments.base.BaseFragment
import app.fragments.base.BaseOutingFragment
import app.fragments.base.MemberListFragment
import androidx.core.view.MenuHost as HostActivity
import androidx.core.view.MenuProvider as MenuCallbacks
import app.media.ConversationCallbacks
import app.member.ui.MemberFilter.Type as Kind
import androidx.viewpager2.adapter.FragmentStateAdapter as FragmentPageAdapter
import tabs.TabTitleProvider

class MyFriendsFragment : BaseOutingFragment<MyFriendsFragment.FriendsNavigator>(),
    ConversationCallbacks {

    private var binding: TabsFragmentBinding? = null

    /**
     * Clears whatever items the menu holds and inflates this screen's menu each time the menu is
     * built. The ignored-list item pushes a member list filtered to ignored members through the
     * navigator, and this does nothing if no callback is attached.
     */
    private val menuProvider: MenuCallbacks = object : MenuCallbacks {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menu.clear()
            menuInflater.inflate(R.menu.fragment_my_friends, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.action_ignored_list -> callback?.showFragment(
                    MemberListFragment.newInstance(
                        getConnectedMember(),
                        "IGNORED",
                        Kind.IGNORED
                    )
                )

            }
            return false
        }


    }

    override fun onOutingClick(outing: Outing) {
        //do nothing
    }

    /**
     * The menu provider is added here and removed in onDestroy; its items are only active while
     * this fragment is resumed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? HostActivity)?.addMenuProvider(menuProvider, this, Lifecycle.State.RESUMED)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TabsFragmentBinding.inflate(inflater, container, false)
        // The assertion cannot fail here because the binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped here because the fragment can outlive its view, for example on the back stack,
        // and keeping the binding would hold on to the destroyed views.
        binding = null
    }


    override fun onDestroy() {
        super.onDestroy()
        (activity as? HostActivity)?.removeMenuProvider(menuProvider)
    }

    override fun onMemberClick(memberBase: Member) {
        callback?.onMemberClick(memberBase)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleRes(R.string.title_myfriends)

        // The adapter is built only when a connected member is available; otherwise the pager is
        // left with no adapter.
        binding?.tabsViewpager?.adapter = getConnectedMember()?.let {
            FriendsPagerAdapter(
                childFragmentManager,
                lifecycle,
                it
            )
        }


        binding?.let {
            it.tabsViewpager?.let { vp ->
                val adapter = vp.adapter!!
                it.detailTabs?.setViewPager(vp, adapter, object : TabTitleProvider {
                    override fun getPageTitle(position: Int): CharSequence {
                        // Titles follow the page order of FriendsPagerAdapter: followed members
                        // first, then followers.
                        return when (position) {
                            0 -> getString(R.string.member_contacts_followed)
                            1 -> getString(R.string.member_contacts_followers)
                            2 -> getString(R.string.member_contacts_ignored)
                            else -> throw IllegalArgumentException("Invalid position $vp")
                        }
                    }

                })
            }
        }
        hideLoading()
    }


    /**
     * The host must handle conversation callbacks and be able to display a pushed fragment, which
     * the ignored-list menu item uses.
     */
    interface FriendsNavigator : ConversationCallbacks {
        fun showFragment(baseFragment: BaseFragment?)
    }

    /**
     * Inner class, so it can reach the enclosing fragment. Each requested page is a new
     * MemberListFragment for the given member, built with a tag string and a filter kind that
     * chooses which contacts it lists.
     */
    inner class FriendsPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, private val connectedMember: Member) :
        FragmentPageAdapter(fragmentManager, lifecycle) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {

            return when (position) {
                0 -> {
                    MemberListFragment.newInstance(connectedMember, "MY_FRIENDS", Kind.FOLLOWED)
                }
                1 -> {
                    MemberListFragment.newInstance(connectedMember, "FOLLOWERS", Kind.FOLLOWERS)
                }
                2 -> {
                    MemberListFragment.newInstance(connectedMember, "IGNORED", Kind.IGNORED)
                }

                else -> throw IllegalArgumentException("Invalid position $position")

            }


        }

    }


    companion object {
        /**
         * Stores the member as a Serializable argument, so it is restored together with the
         * fragment when the fragment is recreated.
         */
        fun newInstance(member: Member): MyFriendsFragment {
            val myFriendsFragment = MyFriendsFragment()
            val args = Bundle()
            args.putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", member)
            myFriendsFragment.arguments = args
            return myFriendsFragment
        }
    }


}
