/*
 * Tests the home screen against the test server. One test sends an account with no member to
 * onboarding; others route a deep link, handle the permission and consent prompts, lay out the
 * tabs and add button, cover the home with the friends screen, and open the editor and account
 * entries. Further tests show the messaging badge dropping once a thread is read, and the home
 * showing the alias saved in the profile editor. Each test signs an account in, builds the home
 * and waits with until for the loads that fill it.
 */
package com.pellafen.app.activities

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import app.api.ApiClientManager
import app.dashboard.MessagingFragment
import app.member.ui.MemberDetailPagerAdapter
import app.network.request.postMessage
import app.network.request.sendMember
import app.network.request.submitMember
import app.social.MyFriendsFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pellafen.app.R
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import standin.ServerTest

/** The home: the signed-in member from the server, the onboarding for a new one, the links, the tabs, the add button, the account entry. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : ServerTest() {
    /**
     * nextStartedActivity takes the intent off the shadow's queue, so each call returns a later
     * start or null.
     */
    private fun next(a: MainActivity): Intent? = shadowOf(a).nextStartedActivity

    /** The next screen the home opens, once its request has answered. */
    private fun opened(a: MainActivity): Intent {
        var started: Intent? = null
        // Keeps the first start found; the started != null check stops further polls from
        // consuming another intent.
        until { started != null || next(a).also { started = it } != null }
        return started!!
    }

    @Test fun newMemberGoesThroughOnboarding() {
        // The new account has no member on the server, so the home starts the stepper.
        signUp("home-new")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(MemberStepperActivity::class.java.name, opened(home).component!!.className)
    }

    @Test fun homeRoutesItsLinkAndEntries() {
        signUp("home-bob")
        // The member the server answers is kept so its id can be compared with the home's member.
        val bob = ok<Member> { done -> ApiClientManager.submitMember(Member(alias = "home-bob"), "t", done) { throw it } }
        val link = Intent(ctx, MainActivity::class.java).putExtra("com.pellafen.app.EXTRA_DEEPLINK", "https://www.service.example/outings/7")
        val home = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        // A deep-link extra with an outings path makes the home open the outing detail screen.
        assertEquals(OutingDetailActivity::class.java.name, opened(home).component!!.className)
        assertEquals(bob.id, home.connectedMember!!.id)
        // Opened for a member, the home asks for the notifications and the consent; once answered, the hub offers its reset
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(home).lastRequestedPermission.requestedPermissions.single())
        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(home.getString(R.string.eu_consent_question), shadowOf(consent).title)
        // Answering the consent question lets the account hub offer a reset later.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The tabs: the bottom navigation turns the pager's pages, which fill the home
        val pager = home.findViewById<ViewPager2>(R.id.vp_horizontal_ntb)
        assertEquals(4, pager.adapter!!.itemCount)
        // The frame container takes no height while the pager fills the home; shown fragments go
        // into android.R.id.content instead.
        assertEquals(0, home.findViewById<View>(R.id.frame_container).height)
        assertTrue(pager.height > 0)
        // The add button stands above the bottom navigation and covers none of its tabs
        fun top(id: Int) = IntArray(2).also { home.findViewById<View>(id).getLocationInWindow(it) }[1]
        // The button's bottom edge must lie at or above the navigation's top edge.
        assertTrue(top(R.id.fab_home_add) + home.findViewById<View>(R.id.fab_home_add).height <= top(R.id.bottom_navigation))
        // The explore tab's list and map actions show on that tab only
        val menu = home.findViewById<Toolbar>(R.id.toolbar).menu
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.home_tab_around
        // The toolbar menu changes after the tab switch, so the test waits for the action to
        // appear.
        until { menu.findItem(R.id.action_explore_list) != null }
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.home_tab_messaging
        // The messaging item turns the pager to page 2.
        assertEquals(2, pager.currentItem)
        until { menu.findItem(R.id.action_explore_list) == null }

        // The friends screen covers the home; Back returns to it
        home.showFragment(MyFriendsFragment.newInstance(bob))
        shadowOf(Looper.getMainLooper()).idle()
        // The overlay must be clickable and have a background, so touches and drawing do not reach
        // the home underneath.
        assertTrue(home.supportFragmentManager.findFragmentById(android.R.id.content)!!.requireView().run { isClickable && background != null })
        home.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Back removes the overlay, leaving the content container empty.
        assertNull(home.supportFragmentManager.findFragmentById(android.R.id.content))

        home.findViewById<android.view.View>(R.id.fab_home_add).performClick()
        assertEquals(OutingEditActivity::class.java.name, next(home)!!.component!!.className)
        // A RoboMenuItem drives onOptionsItemSelected directly, without a shown menu.
        home.onOptionsItemSelected(RoboMenuItem(R.id.action_my_account))
        val account = next(home)!!
        assertEquals(AccountActivity::class.java.name, account.component!!.className)
        // The hub receives the connected member as a serializable extra.
        assertEquals(bob.id, (account.getSerializableExtra("com.pellafen.app.EXTRA_MEMBER") as Member).id)
        val hub = Robolectric.buildActivity(AccountActivity::class.java, account).setup().get()
        assertEquals(View.VISIBLE, hub.findViewById<View>(R.id.btn_account_consent_reset).visibility)
    }

    @Test fun aThreadReadInTheChatSheetDropsTheBadgeAndItsRow() {
        // Remote config defaults are loaded from XML before the home reads them.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        val ann = newMember("home-ann")
        newMember("home-joe")
        // Posts one message to ann's id, so her messaging tab has one unread thread.
        ok<Message> { done -> ApiClientManager.postMessage(listOf(ann.id!!), Message("Salut Ann"), Message.Type.NEW_MESSAGE, "t", done) { throw it } }
        FirebaseAuth.getInstance().signInWithEmailAndPassword("home-ann@example.org", "password1")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until { home.connectedMember != null }
        val tabs = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        tabs.selectedItemId = R.id.home_tab_messaging
        val pages = home.findViewById<ViewPager2>(R.id.vp_horizontal_ntb).adapter as MemberDetailPagerAdapter
        val row = { (pages.fragments[2] as MessagingFragment).binding!!.list.findViewHolderForAdapterPosition(0)?.itemView }
        // Waits for a badge count of 1, a created messaging page and a shown first row.
        until { tabs.getBadge(R.id.home_tab_messaging)?.number == 1 && pages.fragments[2]?.view != null && row()?.isShown == true }
        assertEquals(View.VISIBLE, row()!!.findViewById<View>(R.id.message_indicators_new).visibility)

        // Joe's thread opens in the chat sheet, which reads it: the badge and the row's mark go
        Thread.sleep(1100) // past the list's reload throttle
        row()!!.performClick()
        // Once the sheet has read the thread, the badge is hidden rather than removed.
        until { tabs.getBadge(R.id.home_tab_messaging)?.isVisible == false }
        assertEquals(View.GONE, row()!!.findViewById<View>(R.id.message_indicators_new).visibility)
    }

    @Test fun theProfileSavedInTheEditorShowsOnTheHome() {
        val eve = newMember("home-eve")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until { home.connectedMember != null }
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.home_tab_profile
        val pages = home.findViewById<ViewPager2>(R.id.vp_horizontal_ntb).adapter as MemberDetailPagerAdapter
        // The page fragment is fetched again on every call because it may not exist yet or may be
        // replaced.
        val preview = { pages.fragments[3]?.view?.findViewById<MemberBaseView>(R.id.dashboard_member_preview) }
        until { preview()?.isShown == true }
        preview()!!.performClick()
        // Clicking the preview starts the member editor for a result.
        val edit = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(MemberEditActivity::class.java.name, edit.component!!.className)

        // The editor saves the new alias and answers the saved member
        val saved = ok<Member> { done -> ApiClientManager.sendMember(eve.id!!, eve.copy(alias = "Evie"), "t", done) { throw it } }
        // The home's result handling takes the returned member and updates the preview and the
        // connected member.
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, Intent().putExtra("com.pellafen.app.EXTRA_MEMBER", saved))
        until { preview()?.name?.text?.toString() == "Evie" }
        assertEquals("Evie", home.connectedMember!!.alias)
    }
}
