/*
 * Checks the validations screen for a past outing: pastOuting creates the creator, an outing dated
 * yesterday and the joiners' subscriptions, and open mounts GlobalValidationsFragment for a named
 * member and waits for its header plus one row per participant. Each row's buttons and taps are
 * checked against the states stored on the server, read back through states. The second test opens
 * the screen as a participant who did not create the outing, so a save is refused, and checks that
 * the shown choice falls back to OK.
 */
package app.social

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClientManager
import app.flexible.member.SubscriptionValidationItem
import app.media.ConversationCallbacks
import app.network.request.OutingQuery
import app.network.request.createSubscription
import app.network.request.fetchSubscriptions
import app.network.request.submitMember
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pellafen.app.R
import com.pellafen.app.activities.BaseActivity
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.Subscription
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.ServerTest

/** The validations screen: the creator of a past outing sets each participant's presence; a refused save reverts it. */
@RunWith(RobolectricTestRunner::class)
class GlobalValidationsTest : ServerTest() {
    /**
     * Bare host: its click callbacks do nothing, and view id 1 is the fragment container.
     */
    class Host : BaseActivity(), ConversationCallbacks {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(android.widget.FrameLayout(this).apply { id = 1 })
        }
        override fun onOutingClick(outing: Outing) {}
        override fun onMemberClick(member: Member) {}
    }

    /**
     * Keyed by the alias passed to member, so open can hand the fragment the right Member.
     */
    private val members = mutableMapOf<String, Member>()

    private fun member(name: String): Member {
        signUp(name)
        // signUp comes first, so the member is created under the new account.
        return ok<Member> { done -> ApiClientManager.submitMember(Member(alias = name), "t", done) { throw it } }.also { members[name] = it }
    }

    /**
     * Keyed by alias; a repeated alias would keep only its last subscription's state.
     */
    private fun states(outing: Outing) = ok<List<Subscription>> { done -> ApiClientManager.fetchSubscriptions(outing, "t", done) }
        .associate { it.member!!.alias to it.state }

    /** Yesterday's outing of the first member, joined by the others. */
    private fun pastOuting(creator: String, vararg joiners: String): Outing {
        member(creator)
        val outing = ok<Outing> { done ->
            done(ApiClientManager.clientManager.getClient("t").post(OutingQuery()) {
                // Dated 86_400_000 ms, one day, in the past, which puts the outing's date behind
                // it for the validations screen.
                setBody(Outing(title = "Expo", state = Outing.State.PUBLISHED, rdvDate = Date(System.currentTimeMillis() - 86_400_000)))
            }.body<Outing>())
        }
        // Each joiner is created and subscribes under their own account, so the last joiner is
        // left signed in.
        joiners.forEach { member(it); ok<Subscription> { done -> ApiClientManager.createSubscription(outing.id!!, Subscription(), "t", done) { throw it } } }
        return outing
    }

    /** The validations screen of that member (signed in), once its header and rows are listed. */
    private fun open(name: String, rows: Int): RecyclerView {
        // Signs the named member in again before the screen loads, since pastOuting left the last
        // joiner signed in.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("$name@example.org", "password1")
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(1, GlobalValidationsFragment.newInstance(members[name]!!)).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.list)
        // Position 0 holds the header, so rows participants give rows + 1 items; the last holder
        // being bound means the whole list is laid out.
        until { (list.adapter?.itemCount ?: 0) == rows + 1 && list.findViewHolderForAdapterPosition(rows) != null }
        assertEquals(host.getString(R.string.title_validations), host.title)
        // The fragment's root view must be clickable and have a background so the screen beneath
        // it is hidden and cannot be tapped.
        assertTrue(host.supportFragmentManager.findFragmentById(1)!!.requireView().run { isClickable && background != null }) // covers the home
        return list
    }

    /**
     * Starts at 1 to skip the header; single fails unless exactly one row shows that alias.
     */
    private fun row(list: RecyclerView, alias: String) = (1 until list.adapter!!.itemCount)
        .map { list.findViewHolderForAdapterPosition(it) as SubscriptionValidationItem.ValidationViewHolder }
        .single { it.memberView.name.text == alias }

    @Test fun theCreatorSetsEachParticipantsPresence() {
        val outing = pastOuting("va-olga", "va-paul", "va-rita")
        val list = open("va-olga", 2)
        // A participant's row starts with the present (OK) button checked.
        assertTrue(row(list, "va-paul").okButton.isChecked)

        row(list, "va-paul").notOkButton.performClick()
        until { states(outing)["va-paul"] == Subscription.State.NOT_OK }
        // a tap on the row moves to the next state: present, excused, absent, present again
        row(list, "va-rita").itemView.performClick()
        // A single tap moves Rita from present to excused, which is stored as SORRY.
        until { states(outing)["va-rita"] == Subscription.State.SORRY }
        assertTrue(row(list, "va-rita").sorryButton.isChecked)
    }

    @Test fun aRefusedSaveRevertsTheShownState() {
        val outing = pastOuting("vb-olga", "vb-paul", "vb-rita")
        // Rita took part but did not create the outing: the server refuses her validations
        val list = open("vb-rita", 2)
        val paul = row(list, "vb-paul")
        paul.sorryButton.performClick()
        // The choice shows at once, before the server has answered.
        assertTrue(paul.sorryButton.isChecked)
        // Once the refusal comes back, the row falls back to OK, which the server still holds.
        until { paul.okButton.isChecked }
        assertEquals(Subscription.State.OK, states(outing)["vb-paul"])
    }
}
