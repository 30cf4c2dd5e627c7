/*
 * Runs two Robolectric flows against the app's network backends: one signs up a fresh user,
 * creates a server member, opens About with that member and polls until the member's awards
 * include id 18, then clicks through the intro; the other opens the licence list from the account
 * hub. Both depend on network calls, so waitFor polls variables that coroutine callbacks fill. The
 * two private helpers walk the view tree depth first to read texts and to find buttons by label.
 */
package app.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.AuthentTest.Companion.online
import app.account.AuthentTest.Companion.waitFor
import app.api.ApiClientManager
import app.network.request.loadMemberRewards
import app.network.request.submitMember
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.R
import com.mikepenz.aboutlibraries.ui.LibsActivity
import com.pellafen.app.activities.AboutActivity
import com.pellafen.app.activities.AccountActivity
import com.pellafen.app.activities.AppIntroActivity
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberAward
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** About with its award and the intro, as the account hub opens them. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @Test
    fun aboutPostsTheAwardAndTheIntroRunsToDone() {
        online()
        val auth = FirebaseAuth.getInstance()
        // The nanoTime suffix gives each run a new address, so account creation does not clash
        // with one left by an earlier run.
        auth.createUserWithEmailAndPassword("about${System.nanoTime()}@example.org", "password1")
        auth.currentUser!!.sendEmailVerification()
        auth.currentUser!!.reload()
        var member: Member? = null
        MainScope().launch { ApiClientManager.submitMember(Member(alias = "About"), "test", { member = it }) { throw it } }
        waitFor { member != null }
        val app = RuntimeEnvironment.getApplication()
        // The intents the account hub sends.
        val about = Robolectric.buildActivity(AboutActivity::class.java,
            Intent(app, AboutActivity::class.java).putExtra("com.oxymob.oxygen.ARGS_MEMBER_BASE", member)).setup().get()
        assertTrue(about.findViewById<TextView>(R.id.textview_first).text.isNotEmpty())
        var awards: List<MemberAward>? = null
        // Each poll launches a fresh rewards request, so the check passes as soon as any response
        // holding award id 18 has arrived.
        waitFor {
            MainScope().launch { ApiClientManager.loadMemberRewards(member!!.id!!, "test") { awards = it } }
            awards?.any { it.award?.id == 18 } == true
        }

        val intro = Robolectric.buildActivity(AppIntroActivity::class.java, Intent(app, AppIntroActivity::class.java)).setup().get()
        // Idling the main looper after each Next lets the page change finish before the next
        // search; after three pages the Done button is expected.
        repeat(3) { button(intro.window.decorView, "Next").performClick(); shadowOf(Looper.getMainLooper()).idle() }
        button(intro.window.decorView, "Done").performClick()
        assertTrue(intro.isFinishing)
    }

    /** The open-source licences, from the account hub's button. */
    @Test
    fun theAccountHubOpensTheOpenSourceLicences() {
        online()
        val app = RuntimeEnvironment.getApplication()
        val hub = Robolectric.buildActivity(AccountActivity::class.java,
            Intent(app, AccountActivity::class.java).putExtra("com.pellafen.app.EXTRA_MEMBER", Member(alias = "Libs"))).setup().get()
        hub.findViewById<View>(R.id.btn_account_libs).performClick()
        val libs = Robolectric.buildActivity(LibsActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get()
        // The licence list fills in asynchronously, so the test waits for a known licence name
        // before reading the screen.
        waitFor { texts(libs.window.decorView).contains("Apache-2.0") }
        val shown = texts(libs.window.decorView)
        // The header (the app's name and description), then one card a library of the build with its licence.
        assertTrue(shown.contains(hub.getString(R.string.app_name)) && shown.contains(hub.getString(R.string.account_about)))
        assertTrue(libs.findViewById<RecyclerView>(com.mikepenz.aboutlibraries.R.id.cardListView).adapter!!.itemCount > 50)
    }

    /**
     * A TextView, Buttons included, is a leaf here; other views contribute nothing unless they are
     * ViewGroups.
     */
    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    /**
     * A subtree without the button throws, and runCatching turns that into null, so the first
     * match in tree order wins and only the top call's failure escapes.
     */
    private fun button(v: View, text: String): Button =
        if (v is Button && v.text == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { runCatching { button(g.getChildAt(it), text) }.getOrNull() } }
            ?: throw AssertionError("no $text button")
}
