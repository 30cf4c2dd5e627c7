package app.social

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClientManager
import app.fragments.base.BaseFragment
import app.fragments.base.MemberListFragment
import app.member.ui.MemberFilter
import app.network.request.postRelation
import app.network.request.submitMember
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.R
import com.pellafen.app.activities.BaseActivity
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation
import com.pellafen.app.network.data.Outing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.Server

/** The friends screen (followed and followers tabs) against the server stand-in, and the birthday countdown. */
@RunWith(RobolectricTestRunner::class)
class FriendsTest {
    /** The friends screen's host, as the home hosts it. */
    class Host : BaseActivity(), MyFriendsFragment.FriendsNavigator {
        val opened = mutableListOf<Member>()
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(android.widget.FrameLayout(this).apply { id = 1 })
        }
        override fun showFragment(baseFragment: BaseFragment?) {}
        override fun onOutingClick(outing: Outing) {}
        override fun onMemberClick(member: Member) { opened += member }
    }

    companion object {
        private lateinit var server: Server
        @BeforeClass @JvmStatic fun start() {
            server = Server.start(0)
            System.setProperty("pellafen.server", "http://localhost:${server.port}")
        }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    private val ctx: Context = RuntimeEnvironment.getApplication()

    init {
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!what() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        check(what()) { "timed out" }
    }

    private fun <T> ok(block: suspend (ok: (T?) -> Unit) -> Unit): T {
        var result: T? = null
        CoroutineScope(Dispatchers.IO).launch { block { result = it } }
        until { result != null }
        return result!!
    }

    private fun member(name: String): Member {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("$name@example.org", "password1")
        FirebaseAuth.getInstance().currentUser!!.run { sendEmailVerification(); reload() }
        return ok { done -> ApiClientManager.submitMember(Member(alias = name), "t", done) { throw it } }
    }

    private fun follow(who: Member) = ok<MemberRelation> { done ->
        ApiClientManager.postRelation(who.id!!, MemberRelation(relation = MemberRelation.RelationType.FOLLOW), "t", done) { throw it }
    }

    private fun aliases(list: MemberListFragment) =
        ((list.view!!.findViewById<RecyclerView>(R.id.list).adapter) as MemberFilter).pojos.map { it.alias }

    @Test fun followedAndFollowersTabs() {
        val bob = member("fr-bob")
        val carol = member("fr-carol")
        val alice = member("fr-alice")
        follow(bob)
        FirebaseAuth.getInstance().signInWithEmailAndPassword("fr-carol@example.org", "password1")
        follow(alice)
        FirebaseAuth.getInstance().signInWithEmailAndPassword("fr-alice@example.org", "password1")

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val friends = MyFriendsFragment.newInstance(alice)
        host.supportFragmentManager.beginTransaction().add(1, friends).commitNow()
        val page = { i: Int -> friends.childFragmentManager.fragments.filterIsInstance<MemberListFragment>().firstOrNull { it.tag == "f$i" } }
        until { page(0)?.view != null && aliases(page(0)!!).isNotEmpty() }
        assertEquals(listOf("fr-bob"), aliases(page(0)!!))

        // The followers' tab lists who follows Alice; a tap opens the member
        friends.view!!.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.tabs_viewpager).currentItem = 1
        until { page(1)?.view != null && aliases(page(1)!!).isNotEmpty() }
        assertEquals(listOf("fr-carol"), aliases(page(1)!!))
        val row = page(1)!!.view!!.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(0)!!
        row.itemView.findViewById<MemberBaseView>(R.id.item_member_preview).performClick()
        assertEquals(listOf(carol.id), host.opened.map { it.id })
    }

    @Test fun birthdayCountdownRollsPastBirthdaysToNextYear() {
        val today = LocalDate.now()
        val passed = today.minusDays(3)
        val adapter = MemberFilter(listOf(Member(alias = "dan", birthDate = passed.minusYears(30).toString()),
            Member(alias = "eve", birthDate = today.minusYears(25).toString())), true, null, MemberBaseView.Style.Normal,
            MemberFilter.Type.FOLLOWED, object : app.member.ui.MemberClickListener { override fun onMemberClick(member: Member) {} })
        val parent = android.widget.FrameLayout(Robolectric.buildActivity(Host::class.java).setup().get())
        val text = { i: Int ->
            adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, i) }.itemView.findViewById<TextView>(R.id.item_birthday_text).text
        }
        assertEquals("J-%d".format(org.joda.time.Days.daysBetween(today, passed.plusYears(1)).days), text(0))
        assertEquals("Aujourd'hui", text(1))
    }
}
