/*
 * Supplies the four pages of a ViewPager2 for the connected member and keeps the last fragment
 * created for each position, so pages can be asked to reload their data later. createFragment
 * fills the cache, and refreshTab and refreshAll read it.
 */
package app.member.ui

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.dashboard.DashboardFragment
import app.dashboard.HomeDashboardFragment
import app.dashboard.MessagingFragment
import app.fragments.base.BaseFragment
import com.pellafen.app.fragments.home.HomeFragment
import com.pellafen.app.network.data.Member
import androidx.viewpager2.adapter.FragmentStateAdapter

class MemberDetailPagerAdapter(activity: FragmentActivity, private val connectedMember: Member) : FragmentStateAdapter(activity) {
  /**
   * Each position's most recently created fragment is kept, so refreshTab reaches the instance
   * currently in use.
   */
  private val fragmentCache = SparseArray<BaseFragment>()

  /**
   * Exposes the cache map itself, so callers see later insertions.
   */
  val fragments: SparseArray<BaseFragment>
    get() = fragmentCache

  /**
   * A HomeFragment is not refreshed directly; its nested fragment is, when it returns one.
   */
  fun refreshTab(position: Int) {
    val fragment = fragmentCache[position] ?: return
    if (fragment is HomeFragment) {
      fragment.nestedFragment()?.refreshData(null)
    } else {
      fragment.refreshData(null)
    }
  }

  fun refreshAll() {
    // Tabs not created yet are skipped.
    refreshTab(3)
    refreshTab(1)
    refreshTab(0)
    refreshTab(2)
  }

  override fun getItemCount(): Int {
    return 4
  }

  override fun createFragment(position: Int): Fragment {
    // Position order: dashboard, home, messaging, home dashboard.
    val f: BaseFragment? = when (position) {
      0 -> DashboardFragment.newInstance(connectedMember)
      1 -> HomeFragment.create(connectedMember)
      2 -> MessagingFragment.newInstance(connectedMember)
      3 -> HomeDashboardFragment.newInstance(connectedMember)
      else -> null
    }
    // A recreated page overwrites the earlier instance at the same position.
    fragmentCache.put(position, f)
    return f!!
  }

  companion object

}
