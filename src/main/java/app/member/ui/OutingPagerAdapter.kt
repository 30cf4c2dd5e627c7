/*
 * Supplies three tabs for one outing to a ViewPager2: details, subscriptions and comments, each
 * built from the current member and outing. Each fragment created is kept in its page field, so
 * setOuting can push a new outing to the tabs already made, while tabs made later read the stored
 * outing when they are created.
 */
package app.member.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.comments.CommentsFragment
import app.comments.OutingDetailFragment
import app.comments.OutingSubscriptionsFragment
import com.pellafen.app.activities.BaseActivity
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import androidx.viewpager2.adapter.FragmentStateAdapter

class OutingPagerAdapter(
    private val context: BaseActivity,
    fragmentManager: FragmentManager,
    lifeCycle: Lifecycle,
    var member: Member,
    private var outing: Outing
) : FragmentStateAdapter(fragmentManager, lifeCycle) {

    companion object {
        const val MAX_PAGES = 8
    }

    /**
     * Copied once from the outing at construction; setOuting does not update these counts.
     */
    var subscriptionsCount: Int = outing.subscriptionsCount
    var maxSubscriptions: Int = outing.maxSubscriptions
    var commentsCount: Int = outing.commentsCount

    var pageZeroFragment: OutingDetailFragment? = null
    var pageOneFragment: OutingSubscriptionsFragment? = null
    var pageTwoFragment: CommentsFragment? = null

    /**
     * This count must match the positions handled in createFragment.
     */
    override fun getItemCount(): Int {
        return 3
    }

    fun setOuting(outing: Outing) {
        this.outing = outing
        pageZeroFragment?.showOuting(outing)
        pageOneFragment?.setOutingAndRefresh(outing)
        pageTwoFragment?.updateOuting(outing)
    }

    /**
     * A position outside 0..2 throws; a page that is created again overwrites its field with the
     * new fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                //Onglet 1
                val fragment = OutingDetailFragment.newInstance(this.member, this.outing)
                pageZeroFragment = fragment
                fragment
            }
            1 -> {
                //Onglet 2
                val fragment = OutingSubscriptionsFragment.newInstance(this.member, this.outing)
                pageOneFragment = fragment
                fragment
            }
            2 -> {
                //Onglet 3
                val fragment = CommentsFragment.newInstance(this.member, this.outing)
                pageTwoFragment = fragment
                fragment
            }
            else -> throw IllegalArgumentException("Invalid position: $position")
        }
    }
}
