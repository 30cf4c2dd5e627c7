package app.dashboard

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClientManager
import app.network.request.postMessage
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.activities.BaseActivity
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.ServerTest

/** The home's messaging tab against the server stand-in, hosted as the home hosts it. */
@RunWith(RobolectricTestRunner::class)
class MessagingTest : ServerTest() {
    /** The messaging tab's host: it hears the unread count and the member picked. */
    class Host : BaseActivity(), MessagingFragment.Listener {
        var unread = -1
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.pellafen.app.R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(android.widget.FrameLayout(this).apply { id = 1 })
        }
        override fun onMemberSelected(member: Member) {}
        override fun onUnreadCountChanged(count: Int) { unread = count }
    }

    private fun send(to: Member, body: String) =
        ok<Message> { done -> ApiClientManager.postMessage(listOf(to.id!!), Message(body), Message.Type.NEW_MESSAGE, "t", done) { throw it } }

    @Test fun threadsReadFilterAndMarkRead() {
        val alice = newMember("msg-alice")
        val bob = newMember("msg-bob")
        send(alice, "Salut Alice")
        val carol = newMember("msg-carol")
        send(alice, "Coucou")
        FirebaseAuth.getInstance().signInWithEmailAndPassword("msg-alice@example.org", "password1")
        send(carol, "Bonjour Carol")

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = MessagingFragment.newInstance(alice)
        host.supportFragmentManager.beginTransaction().add(1, fragment).commitNow()
        val list = fragment.binding!!.list
        // Two threads: Bob's unread message, and Alice's own last message to Carol (never unread)
        until { list.adapter?.itemCount == 2 }
        assertEquals(1, host.unread)
        val rows = app.social.FriendsTest.Rows(list.adapter!!)

        // Hiding the read threads keeps Bob's alone, shows the mark-read button, and is remembered
        fragment.binding!!.switchShowRead.performClick()
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(1, rows.count)
        assertEquals(View.VISIBLE, fragment.binding!!.messageReadButton.visibility)
        assertFalse(ctx.getSharedPreferences("com.oxymob.oxygen.NAME_PREFS", 0).getBoolean("FILTER_MESSAGES_READ", true))

        // Marking the visible threads read empties the unread list after the reload
        Thread.sleep(1100) // past the list's reload throttle
        fragment.binding!!.messageReadButton.performClick()
        until { host.unread == 0 }
        assertEquals(0, list.adapter!!.itemCount)
    }
}
