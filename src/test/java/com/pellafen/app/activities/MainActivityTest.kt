package com.pellafen.app.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import app.api.ApiClientManager
import app.network.request.submitMember
import app.social.MyFriendsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import standin.ServerTest

/** The home (J7): the signed-in member from the server, the onboarding for a new one, the links, the tabs, the add button, the account entry. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : ServerTest() {
    private fun next(a: MainActivity): Intent? = shadowOf(a).nextStartedActivity

    /** The next screen the home opens, once its request has answered. */
    private fun opened(a: MainActivity): Intent {
        var started: Intent? = null
        until { started != null || next(a).also { started = it } != null }
        return started!!
    }

    @Test fun newMemberGoesThroughOnboarding() {
        signUp("home-new")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(MemberStepperActivity::class.java.name, opened(home).component!!.className)
    }

    @Test fun homeRoutesItsLinkAndEntries() {
        signUp("home-bob")
        val bob = ok<Member> { done -> ApiClientManager.submitMember(Member(alias = "home-bob"), "t", done) { throw it } }
        val link = Intent(ctx, MainActivity::class.java).putExtra("com.pellafen.app.EXTRA_DEEPLINK", "https://www.service.example/outings/7")
        val home = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        assertEquals(OutingDetailActivity::class.java.name, opened(home).component!!.className)
        assertEquals(bob.id, home.connectedMember!!.id)

        // The tabs: the bottom navigation turns the pager's pages, which fill the home
        val pager = home.findViewById<ViewPager2>(R.id.vp_horizontal_ntb)
        assertEquals(4, pager.adapter!!.itemCount)
        assertEquals(0, home.findViewById<View>(R.id.frame_container).height)
        assertTrue(pager.height > 0)
        // The explore tab's list and map actions show on that tab only
        val menu = home.findViewById<Toolbar>(R.id.toolbar).menu
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.home_tab_around
        until { menu.findItem(R.id.action_explore_list) != null }
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.home_tab_messaging
        assertEquals(2, pager.currentItem)
        until { menu.findItem(R.id.action_explore_list) == null }

        // The friends screen covers the home; Back returns to it
        home.showFragment(MyFriendsFragment.newInstance(bob))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.supportFragmentManager.findFragmentById(android.R.id.content)!!.requireView().run { isClickable && background != null })
        home.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(home.supportFragmentManager.findFragmentById(android.R.id.content))

        home.findViewById<android.view.View>(R.id.fab_home_add).performClick()
        assertEquals(OutingEditActivity::class.java.name, next(home)!!.component!!.className)
        home.onOptionsItemSelected(RoboMenuItem(R.id.action_my_account))
        val account = next(home)!!
        assertEquals(AccountActivity::class.java.name, account.component!!.className)
        assertEquals(bob.id, (account.getSerializableExtra("com.pellafen.app.EXTRA_MEMBER") as Member).id)
    }
}
