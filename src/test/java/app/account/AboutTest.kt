package app.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.account.AuthentTest.Companion.online
import app.account.AuthentTest.Companion.waitFor
import app.api.ApiClientManager
import app.network.request.loadMemberRewards
import app.network.request.submitMember
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.R
import com.pellafen.app.activities.AboutActivity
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

/** About with its award and the intro (J6), as the account hub opens them. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @Test
    fun aboutPostsTheAwardAndTheIntroRunsToDone() {
        online()
        val auth = FirebaseAuth.getInstance()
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
        waitFor {
            MainScope().launch { ApiClientManager.loadMemberRewards(member!!.id!!, "test") { awards = it } }
            awards?.any { it.award?.id == 18 } == true
        }

        val intro = Robolectric.buildActivity(AppIntroActivity::class.java, Intent(app, AppIntroActivity::class.java)).setup().get()
        repeat(3) { button(intro.window.decorView, "Next").performClick(); shadowOf(Looper.getMainLooper()).idle() }
        button(intro.window.decorView, "Done").performClick()
        assertTrue(intro.isFinishing)
    }

    private fun button(v: View, text: String): Button =
        if (v is Button && v.text == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { runCatching { button(g.getChildAt(it), text) }.getOrNull() } }
            ?: throw AssertionError("no $text button")
}
