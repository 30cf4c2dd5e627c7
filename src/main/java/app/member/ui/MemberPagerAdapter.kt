/*
 * Builds the three tabs of a member's detail screen in a ViewPager2: details, upcoming
 * subscriptions and past participations, each created for the viewed member and the connected
 * member. getPageTitle gives each tab's label from the same position order.
 */
package app.member.ui

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.fragments.base.MemberTabFragment
import app.member2.MemberDetailFragment
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.firebase.crashlytics.FirebaseCrashlytics

class MemberPagerAdapter(
  fragmentManager: FragmentManager,
  lifeCycle: Lifecycle,
  private val member: Member,
  private val connectedMember: Member,
) : FragmentStateAdapter(fragmentManager, lifeCycle) {

  fun getPageTitle(context: Context, position: Int): CharSequence = when (position) {
    0 -> context.getString(R.string.member_detail_tab_info)
    // The second tab's label changes when the connected member is looking at their own profile,
    // compared by id.
    1 -> if (connectedMember.id != member.id) context.getString(R.string.member_detail_tab_nextsub) else context.getString(
      R.string.my_detail_tab_nextsub
    )

    2 -> context.getString(R.string.member_detail_tab_lastsub)
    else -> ""
  }


  override fun getItemCount(): Int {
    return 3
  }

  /**
   * Each position builds a new fragment; the two list tabs differ only in the MemberTabFragment
   * type.
   */
  override fun createFragment(position: Int): Fragment {
    return when (position) {
      0 -> MemberDetailFragment.newInstance(member, connectedMember)
      1 -> MemberTabFragment.create(member, MemberTabFragment.Type.NEXT_SUBSCRIPTIONS, connectedMember)
      2 -> MemberTabFragment.create(member, MemberTabFragment.Type.LAST_PARTICIPATIONS, connectedMember)
      else -> {
        // The position and member id go to the Crashlytics log before the exception is thrown, so
        // they show up with the crash.
        FirebaseCrashlytics.getInstance().log("Invalid position $position for member ${member.id}")
        throw RuntimeException("Invalid position $position")
      }
    }
  }

  companion object

}
