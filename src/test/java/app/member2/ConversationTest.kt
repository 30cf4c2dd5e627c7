package app.member2

import android.os.Bundle
import android.widget.EditText
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClientManager
import app.media.ConversationCallbacks
import app.network.request.listMessagesWithMember
import app.network.request.postMessage
import app.outing.ChatViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pellafen.app.R
import com.pellafen.app.activities.BaseActivity
import com.pellafen.app.services.PushMessageService
import com.google.firebase.messaging.RemoteMessage
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Message
import com.pellafen.app.network.data.Outing
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.ServerTest

/**
 * The conversation with a member against the server stand-in, hosted as the chat sheet hosts it.
 */
@RunWith(RobolectricTestRunner::class)
class ConversationTest : ServerTest() {
    /**
     * Minimal host: the click callbacks do nothing, and the FrameLayout with id 1 is the container
     * the fragment is committed into.
     */
    class Host : BaseActivity(), ConversationCallbacks {
        /**
         * Activity-scoped view model; the test sets its connected member and other member before
         * the fragment is added.
         */
        val chat: ChatViewModel by viewModels()
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so the views the fragment inflates resolve
            // the app's attributes.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(android.widget.FrameLayout(this).apply { id = 1 })
        }
        override fun onOutingClick(outing: Outing) {}
        override fun onMemberClick(member: Member) {}
    }

    /**
     * Newest first (DESC) and at most 50, so first() at the reply check is the latest message in
     * the thread.
     */
    private fun messagesWith(m: Member) = ok<List<Message>> { done ->
        ApiClientManager.listMessagesWithMember(m.id!!, BasePojo.Order.DESC, 0, 50, "t", done) { throw it } }

    @Test fun listMarkReadSendAndReloadOnPush() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        val alice = newMember("conv-alice")
        val bob = newMember("conv-bob")
        ok<Message> { done -> ApiClientManager.postMessage(listOf(alice.id!!), Message("Salut Alice"), Message.Type.NEW_MESSAGE, "t", done) }
        FirebaseAuth.getInstance().signInWithEmailAndPassword("conv-alice@example.org", "password1")

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // Both members are set before commitNow, so they are already in place when the fragment is
        // created.
        host.chat.setConnectedMember(alice)
        host.chat.setMember(bob)
        val conversation = MemberConversationFragment.newInstance(alice, bob)
        host.supportFragmentManager.beginTransaction().add(1, conversation).commitNow()
        val list = conversation.view!!.findViewById<RecyclerView>(R.id.list)

        // Bob's message is listed and, being Alice's to read, marked read on the server
        until { list.adapter?.itemCount == 1 }
        // single() also requires that the thread holds exactly one message; a non-null dateRead on
        // its first recipient is the read mark.
        until { messagesWith(bob).single().recipients!![0].dateRead != null }

        // Alice answers: the message reaches the server and the reloaded list
        Thread.sleep(1100) // past the reload throttle
        conversation.view!!.findViewById<EditText>(R.id.et_content).setText("Bonjour Bob")
        conversation.view!!.findViewById<android.view.View>(R.id.btn_send).performClick()
        // The count reaching 2 shows that the sent message came back in the reloaded list, not
        // just in the input.
        until { list.adapter?.itemCount == 2 }
        assertEquals("Bonjour Bob", messagesWith(bob).first().body)

        // Bob writes again: the push about his messages reloads the conversation
        FirebaseAuth.getInstance().signInWithEmailAndPassword("conv-bob@example.org", "password1")
        // Posted while signed in as Bob; the next line signs back in as Alice so the push-driven
        // reload runs under her account.
        ok<Message> { done -> ApiClientManager.postMessage(listOf(alice.id!!), Message("Tu viens ?"), Message.Type.NEW_MESSAGE, "t", done) }
        FirebaseAuth.getInstance().signInWithEmailAndPassword("conv-alice@example.org", "password1")
        Thread.sleep(1100)
        // The push's deeplink names Bob's messages path, which is how the service can tell this
        // conversation from others.
        Robolectric.setupService(PushMessageService::class.java).onMessageReceived(RemoteMessage.Builder("pellafen")
            .addData("title", "bob").addData("message", "Tu viens ?")
            .addData("deeplink", "https://www.service.example/members/${bob.id}/messages").build())
        until { list.adapter?.itemCount == 3 }
    }
}
