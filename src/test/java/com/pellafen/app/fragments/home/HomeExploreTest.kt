package com.pellafen.app.fragments.home

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import com.pellafen.app.activities.BaseActivity
import androidx.recyclerview.widget.RecyclerView
import app.flexible.member.HeaderItem
import app.flexible.member.OutingItem
import app.media.ConversationCallbacks
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import eu.davidea.flexibleadapter.FlexibleAdapter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.pellafen.app.activities.CalendarPickerResult
import com.pellafen.app.network.data.Reaction
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.Shadows.shadowOf
import standin.Server
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** J8: the explore tab lists the outings near the member from the server, by day, and hands a tapped one to its host. */
@RunWith(RobolectricTestRunner::class)
class HomeExploreTest {
    class Host : BaseActivity(), ConversationCallbacks {
        val opened = mutableListOf<Outing>()
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
        override fun onOutingClick(outing: Outing) { opened += outing }
        override fun onMemberClick(member: Member) {}
    }

    private val server = Server.start(0).also { System.setProperty("pellafen.server", "http://localhost:${it.port}") }

    private fun call(method: String, path: String, uid: String, body: String): Int {
        val token = Base64.getUrlEncoder().encodeToString("""{"user_id":"$uid","email_verified":true}""".toByteArray())
        val c = URL("http://localhost:${server.port}/Service/$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("IdToken", "e30.$token.")
        c.setRequestProperty("Content-Type", "application/json")
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
        return Json.parseToJsonElement(c.inputStream.readBytes().decodeToString()).jsonObject["id"]!!.jsonPrimitive.int
    }

    private fun get(path: String, uid: String): String {
        val token = Base64.getUrlEncoder().encodeToString("""{"user_id":"$uid","email_verified":true}""".toByteArray())
        val c = URL("http://localhost:${server.port}/Service/$path").openConnection() as HttpURLConnection
        c.setRequestProperty("IdToken", "e30.$token.")
        return c.inputStream.readBytes().decodeToString()
    }

    private fun day(days: Int, hour: Int): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(System.currentTimeMillis() / 86_400_000 * 86_400_000 + days * 86_400_000L + hour * 3_600_000L))

    private fun idle() = repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    @Test
    fun theExploreTabListsTheOutingsNearByDayOpensOneKeepsAFavouriteAndFollowsTheFilter() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("home${System.nanoTime()}@test.example", "secret12")
        FirebaseAuth.getInstance().currentUser!!.run { sendEmailVerification(); reload() }
        val me = Member().apply {
            id = call("POST", "members", FirebaseAuth.getInstance().currentUser!!.uid, """{"alias":"me","lat":48.85,"lon":2.35}""")
            lat = 48.85; lon = 2.35
        }
        call("POST", "members", "creator", """{"alias":"creator"}""")
        fun outing(title: String, days: Int, hour: Int, lat: Double) = call("POST", "outings", "creator",
            """{"title":"$title","state":"PUBLISHED","rdvDate":"${day(days, hour)}","latitude":$lat,"longitude":2.35}""")
        outing("later", 3, 12, 48.86)
        outing("evening", 1, 20, 48.86)
        outing("noon", 1, 12, 48.86)
        outing("far", 1, 12, 43.3)

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment.create(me)).commitNow()
        idle()
        val list = host.findViewById<RecyclerView>(R.id.list)
        val adapter = list.adapter as FlexibleAdapter<*>
        val rows = (0 until adapter.itemCount).map { adapter.getItem(it) }
        // Sections walk in header order and each goes in at the top, so the latest day comes first.
        assertEquals(listOf("H", "later", "H", "noon", "evening"),
            rows.map { (it as? OutingItem)?.outing?.title ?: (it as HeaderItem).let { "H" } })

        val home = host.supportFragmentManager.fragments[0] as HomeFragment
        val listFragment = home.nestedFragment() as OutingListFragment
        listFragment.onItemClick(list, rows.indexOfFirst { it is OutingItem && it.outing.title == "noon" })
        assertEquals("noon", host.opened.single().title)

        // The favourite: the member's FAV reaction is kept on the server, then taken back.
        val noon = host.opened.single().id!!
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        listFragment.onReactionChanged(noon, Reaction.ReactionType.FAV, true)
        idle()
        assertTrue(get("members/fid/outings", uid).contains("\"title\":\"noon\""))
        listFragment.onReactionChanged(noon, Reaction.ReactionType.FAV, false)
        idle()
        assertEquals("[]", get("members/fid/outings", uid))

        // J9: a later date in the filter reloads the list from that day on.
        Thread.sleep(1100)
        (home.childFragmentManager.findFragmentById(R.id.container_filter) as HomeFilterFragment).filter!!
            .calendarPickerResult = CalendarPickerResult(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).parse(day(3, 0))!!)
        idle()
        assertEquals(listOf("H", "later"), (0 until adapter.itemCount).map { (adapter.getItem(it) as? OutingItem)?.outing?.title ?: "H" })
        server.stop()
    }
}
