/*
 * Drives one new account through the app, from the launcher to sign-out: sign-up, the onboarding
 * stepper, the home's four tabs, the outing editor, the outing and member detail screens, the chat
 * sheet and the account hub. Each screen is built by open from the intent that the previous screen
 * started, which next picks up, so the test follows the app's own navigation. Separately built
 * activities are not linked, so a result from a screen started for a result is handed back to the
 * home with receiveResult. A second account, bob, acts only through call, which sends requests
 * straight to the server named by the pellafen.server system property. Between actions, idle and
 * settle advance the main looper.
 */
package com.pellafen.app

import android.app.Activity
import android.app.Application
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Address
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.flexible.member.MemberBirthdayItem
import app.member.ui.MemberDetailPagerAdapter
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.activities.AccountActivity
import com.pellafen.app.activities.AuthentActivity
import com.pellafen.app.activities.MainActivity
import com.pellafen.app.activities.MemberDetailActivity
import com.pellafen.app.activities.MemberStepperActivity
import com.pellafen.app.activities.OutingDetailActivity
import com.pellafen.app.activities.OutingEditActivity
import com.pellafen.app.customviews.AbstractSelectEditText
import com.pellafen.app.customviews.DateWheelInputLayout
import com.pellafen.app.fragments.home.OutingThemeSelectFragment
import com.pellafen.app.network.data.Member
import eu.davidea.flexibleadapter.FlexibleAdapter
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.ServerTest

/** A new user from the launcher through the real screens: each screen opens the next as the app joins them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class NewUserJourneyTest : ServerTest() {
    /**
     * Runs the main-looper tasks due within the next 50 ms of Robolectric's clock, so posted work
     * and short delays run without waiting in real time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
    /**
     * 40 rounds of idle with a 20 ms real sleep: about 800 ms of wall time and 2 s of looper time,
     * enough for pager pages and background loads that need both to finish.
     */
    private fun settle() = repeat(40) { idle(); Thread.sleep(20) }

    /** The screen that the intent resolves to, created and shown. */
    private fun <A : Activity> open(intent: Intent): A {
        // Resolving through the package manager maps an activity-alias to its real class:
        // targetActivity is set only for an alias, and name is used otherwise. The !! fails the
        // test if no activity answers the intent.
        val info = ctx.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // Class.forName gives an untyped class, so the caller's A is only checked when the
        // returned activity is used.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(info.targetActivity ?: info.name) as Class<A>, intent).setup().get()
    }

    /** The next screen that a starts. */
    private fun next(a: Activity): Intent {
        // nextStartedActivity takes the intent off the shadow's queue, so the first one found is
        // kept in i, and the i != null check stops the polls before they consume another.
        var i: Intent? = null
        // The activity's own shadow is checked first and then the Application's, which records
        // starts made through the application context.
        until { i != null || (shadowOf(a).nextStartedActivity ?: shadowOf(ctx as Application).nextStartedActivity).also { i = it } != null }
        return i!!
    }

    /**
     * Idling after setText lets text watchers' posted work run before the next field or click.
     */
    private fun type(a: Activity, id: Int, text: String) { a.findViewById<EditText>(id).setText(text); idle() }

    /**
     * Gathers the visible, non-blank texts of a view tree depth-first. A hidden group drops all
     * its children, and an EditText counts by its text, not its hint. Example: a visible layout
     * holding a TextView "Balade" and a GONE TextView "1" gives ["Balade"].
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** A request to the server stand-in as another account (uid). */
    private fun call(method: String, path: String, uid: String, body: String) {
        // The middle part of the IdToken is the URL-safe Base64 of a JSON payload naming uid as
        // user_id with email_verified true.
        val token = Base64.getUrlEncoder().encodeToString("""{"user_id":"$uid","email_verified":true}""".toByteArray())
        // The path is appended under /Service/ on the base URL from the pellafen.server property,
        // so the request reaches the same server the app uses.
        val c = URL("${System.getProperty("pellafen.server")}/Service/$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        // The token has three dot-separated parts, the last of them empty.
        c.setRequestProperty("IdToken", "e30.$token.")
        c.setRequestProperty("Content-Type", "application/json")
        // With doOutput set, the body below is sent under the chosen method.
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
        // Opening the input stream completes the exchange, and HttpURLConnection throws for a
        // status of 400 or above, so a refused call fails the test.
        c.inputStream.close()
    }

    /**
     * Each step depends on the ones before it: the account, its member, the outing and bob's
     * subscription all carry forward.
     */
    @Test fun aNewUserSignsUpOnboardsCreatesAnOutingMeetsAMemberAndSignsOut() {
        // Signing out first makes the launcher lead to the sign-up form rather than to the home.
        FirebaseAuth.getInstance().signOut()
        // Bob's member is created before Walker signs up, at a position close to the outing place
        // chosen later (48.84, 2.30), so he can appear among the members near on the dashboard.
        call("POST", "members", "bob", """{"alias":"Bob","lat":48.85,"lon":2.31}""")

        // Sign up from the launcher, the mail verified
        val auth = open<AuthentActivity>(next(open(ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!)))
        type(auth, R.id.et_email, "walker@example.org")
        type(auth, R.id.et_password_creation, "secret77")
        type(auth, R.id.et_password_confirmation, "secret77")
        auth.findViewById<View>(R.id.btn_signup_ok).performClick()
        // The verify screen's button exists only once the sign-up has gone through.
        until { auth.findViewById<View>(R.id.authent_verify_understood) != null }
        // Refreshes the signed-in user from the auth backend before the verify screen is
        // acknowledged.
        FirebaseAuth.getInstance().currentUser!!.reload()
        auth.findViewById<View>(R.id.authent_verify_understood).performClick()

        // The home sends the member-less account through the onboarding
        val home = open<MainActivity>(next(auth))
        // The intent is kept because the stepper's result must come back to the home with this
        // same intent.
        val onboarding = next(home)
        val stepper = open<MemberStepperActivity>(onboarding)
        // Looks up a view inside the fragment tagged for step i; the !! fails if that step has not
        // been added yet.
        fun <V : View> step(i: Int, id: Int): V = stepper.supportFragmentManager.findFragmentByTag("stepper:step:$i")!!.requireView().findViewById(id)
        fun field(i: Int, id: Int, value: String) { step<TextInputLayout>(i, id).editText!!.setText(value); idle() }
        // The stepper's next button is found by its "next" tag under the stepper layout; idling
        // lets the step change.
        fun forward() { stepper.findViewById<View>(R.id.stepperLayout).findViewWithTag<View>("next").performClick(); idle() }
        field(0, R.id.member_edit_alias, "Walker"); forward()
        field(1, R.id.member_edit_firstname, "Wanda"); forward()
        step<DateWheelInputLayout>(2, R.id.member_edit_birthdate).date = "1990-05-01"; forward()
        step<AbstractSelectEditText<*>>(3, R.id.member_edit_country).setSelection("France")
        field(3, R.id.member_edit_postal, "75015")
        // The postal choices fill in asynchronously from the code, so next is not pressed before a
        // town can be picked.
        until { step<RadioGroup>(3, R.id.member_edit_radiogroup_postal).childCount > 0 }
        forward()
        step<AbstractSelectEditText<*>>(4, R.id.member_edit_gender).setSelection(Member.Gender.FEMALE.value); forward()
        // The last step takes no input, and pressing next on it ends the stepper.
        forward()
        until { stepper.isFinishing }
        // The stepper was built apart from the home, so its result code and data are delivered by
        // hand, as the framework would on return.
        shadowOf(home).receiveResult(onboarding, shadowOf(stepper).resultCode, shadowOf(stepper).resultIntent)
        until { home.connectedMember?.alias == "Walker" }

        // The four tabs under the bottom navigation
        val tabs = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val adapter = home.findViewById<ViewPager2>(R.id.vp_horizontal_ntb).adapter as MemberDetailPagerAdapter
        // Selecting a menu item turns the pager, and settle lets that page's fragment be created
        // and loaded. The adapter's fragments are indexed like the menu items, and the !! fails if
        // page i has no fragment yet.
        fun tab(i: Int): View { tabs.selectedItemId = tabs.menu.getItem(i).itemId; settle(); return adapter.fragments[i]!!.requireView() }
        assertTrue(texts(tab(0)).contains(ctx.getString(R.string.dashboard_item_members_around_tile)))
        (1..3).forEach { tab(it) }

        // A new outing from the add button; back on the home, the member's own tab counts it
        home.findViewById<View>(R.id.fab_home_add).performClick()
        val editIntent = next(home)
        val editor = open<OutingEditActivity>(editIntent)
        val b = editor.binding!!
        b.outingEditTitle.setText("Balade")
        // The theme grid's children are CheckBoxes; clicking the first one selects one theme.
        val grid = (editor.supportFragmentManager.findFragmentById(R.id.outing_edit_category_select) as OutingThemeSelectFragment).view as RecyclerView
        until { grid.childCount > 0 }
        (grid.getChildAt(0) as CheckBox).performClick()
        b.outingEditDateChoice.performClick()
        val day = ShadowDialog.getLatestDialog() as AlertDialog
        // Moves the preset date one day forward, or one year when the day is already at its
        // maximum. Example: a preset 31 on a 31-day month keeps day 31 and raises the year by one.
        day.findViewById<NumberPicker>(R.id.dialog_day_picker)!!.run { if (value < maxValue) value += 1 else day.findViewById<NumberPicker>(R.id.dialog_year_picker)!!.value += 1 }
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Any reverse lookup on the editor's geocoder answers with one Paris address, so naming
        // the picked place needs no network.
        shadowOf(editor.geocoder).setFromLocation(listOf(Address(Locale.FRANCE).apply { locality = "Paris"; setAddressLine(0, "Paris") }))
        b.btnPlaceSelection.performClick()
        // The place button starts a search screen for a result; that screen is answered with a
        // name and coordinate extras instead of being opened.
        val search = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("name", "Parc").putExtra("lat", 48.84).putExtra("lng", 2.30))
        // The editor keeps the chosen LatLng in the place field's tag once it has handled the
        // result.
        until { b.outingEditPlaceChoice.tag is LatLng }
        shadowOf(editor).clickMenuItem(R.id.action_publish)
        until { editor.isFinishing }
        shadowOf(home).receiveResult(editIntent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        val own = tab(3)
        // The profile tab's first two texts are the member's alias and the outing count, here 1
        // after publishing.
        until { texts(own).take(2) == listOf("Walker", "1") }

        // Bob joins it; the explore tab lists it and opens the outing screen with its three tabs
        val outingId = shadowOf(editor).resultIntent.getIntExtra("com.pellafen.app.EXTRA_OUTING_ID", -1)
        call("POST", "outings/$outingId/subscriptions", "bob", "{}")
        val list = tab(1).findViewById<RecyclerView>(R.id.list)
        // Waits until at least two rows have view holders.
        until { list.findViewHolderForAdapterPosition(1) != null }
        (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }.first { "Balade" in texts(it) }.performClick()
        val outing = open<OutingDetailActivity>(next(home))
        val outingTabs = outing.findViewById<ViewPager2>(R.id.tabs_viewpager)
        (0 until 3).forEach { outingTabs.currentItem = it; settle() }
        until { "Bob" in texts(outing.pagerAdapter!!.pageOneFragment!!.requireView()) }
        assertTrue(outing.pagerAdapter!!.pageTwoFragment!!.isAdded)

        // Bob, among the members near on the dashboard, opens his profile, its tabs and the chat sheet
        fun rows(v: View): List<RecyclerView> = listOfNotNull((v as? RecyclerView)?.takeIf { it.id == R.id.horizontal_recycler }) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { rows(g.getChildAt(it)) } } ?: emptyList())
        // Gives the position of Bob's item in a FlexibleAdapter, or -1 if there is none; items
        // that are not MemberBirthdayItem fail the safe cast and never match.
        fun bobIn(r: RecyclerView) = (0 until r.adapter!!.itemCount).indexOfFirst { ((r.adapter as FlexibleAdapter<*>).getItem(it) as? MemberBirthdayItem)?.memberBase?.alias == "Bob" }
        val near = rows(tab(0)).first { bobIn(it) >= 0 }
        // Scrolling brings Bob's position into view so that a view holder is bound for it.
        near.scrollToPosition(bobIn(near))
        until { near.findViewHolderForAdapterPosition(bobIn(near)) != null }
        near.findViewHolderForAdapterPosition(bobIn(near))!!.itemView.performClick()
        val bob = open<MemberDetailActivity>(next(home))
        val bobTabs = bob.findViewById<ViewPager2>(R.id.tabs_viewpager)
        // Records each page's texts after visiting it; the second page must name the outing Bob
        // joined.
        val shown = (0 until 3).map { bobTabs.currentItem = it; settle(); texts(bobTabs) }
        assertTrue("Balade" in shown[1])
        bob.findViewById<View>(R.id.fab).performClick()
        settle()
        val sheet = bob.supportFragmentManager.findFragmentByTag("MemberChatSheet") as DialogFragment
        // The sheet's texts are read from its dialog window, which is separate from the activity's
        // own window.
        assertTrue(texts(sheet.dialog!!.window!!.decorView).any { "Bob" in it })

        // The account hub from the home's menu, then sign out
        shadowOf(home).clickMenuItem(R.id.action_my_account)
        val account = open<AccountActivity>(next(home))
        account.findViewById<View>(R.id.btn_account_signout).performClick()
        // Signing out both opens the sign-up screen and clears the current user.
        assertEquals(AuthentActivity::class.java.name, next(account).component!!.className)
        assertNull(FirebaseAuth.getInstance().currentUser)
    }
}
