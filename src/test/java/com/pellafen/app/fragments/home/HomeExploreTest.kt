/*
 * Runs the home screen's explore tab, its filter, the calendar picker and the map against a local
 * server that is started when each test instance is built, with Firebase Auth supplying the
 * signed-in member. exploreTab() seeds the server over HTTP through call(): the signed-in member
 * near Paris, then four published outings by another member. It then commits HomeFragment into
 * Host and idles the main looper. Tests read the FlexibleAdapter rows, drive clicks and the
 * filter, and query the server with get() to see what the app stored.
 */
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
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.pellafen.app.activities.CalendarPickerActivity
import com.pellafen.app.activities.CalendarPickerResult
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.Shadows.shadowOf
import standin.Server
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime

/** The explore tab lists the outings near the member from the server, by day, and hands a tapped one to its host. */
@RunWith(RobolectricTestRunner::class)
class HomeExploreTest {
    /**
     * Minimal host for the fragments: each outing passed to onOutingClick is appended to opened,
     * and member clicks are ignored. The theme is set before super.onCreate so it applies to views
     * inflated during creation.
     */
    class Host : BaseActivity(), ConversationCallbacks {
        val opened = mutableListOf<Outing>()
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
        override fun onOutingClick(outing: Outing) { opened += outing }
        override fun onMemberClick(member: Member) {}
    }

    /**
     * The server's base URL is published as the pellafen.server system property as soon as the
     * test instance is built, before any screen is created.
     */
    private val server = Server.start(0).also { System.setProperty("pellafen.server", "http://localhost:${it.port}") }

    /**
     * Sends body as JSON with the given method to /Service/<path> on behalf of uid and returns the
     * id field of the JSON reply. The IdToken header's middle segment is the URL-safe Base64 of
     * the user_id and email_verified=true claims, for example user_id creator for the outings
     * below. A reply without id fails on the null assertion.
     */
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

    /**
     * Reads /Service/<path> on behalf of uid with the same IdToken form as call() and returns the
     * raw body text.
     */
    private fun get(path: String, uid: String): String {
        val token = Base64.getUrlEncoder().encodeToString("""{"user_id":"$uid","email_verified":true}""".toByteArray())
        val c = URL("http://localhost:${server.port}/Service/$path").openConnection() as HttpURLConnection
        c.setRequestProperty("IdToken", "e30.$token.")
        return c.inputStream.readBytes().decodeToString()
    }

    /**
     * Formats a UTC timestamp at today's UTC midnight plus days days and hour hours. Integer
     * division by 86,400,000 truncates the current millis to midnight, so day(1, 20) is tomorrow
     * at 20:00:00.000Z and day(3, 0) is the start of the third day.
     */
    private fun day(days: Int, hour: Int): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(System.currentTimeMillis() / 86_400_000 * 86_400_000 + days * 86_400_000L + hour * 3_600_000L))

    /**
     * Alternates main looper flushes with 20 ms sleeps 100 times, about two seconds in all, so
     * that work finishing on background threads can post its results back and have them processed.
     */
    private fun idle() = repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    /** A network with internet, for the app's check. */
    private fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    /** Signs in a member near Paris; another member publishes three outings near and one far; the home's explore tab opens. */
    private fun exploreTab(): Pair<Host, Member> {
        // Connectivity comes first, then remote config defaults, then a new Firebase user whose
        // e-mail includes nanoTime, so each test signs in with a new uid.
        online()
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("home${System.nanoTime()}@test.example", "secret12")
        FirebaseAuth.getInstance().currentUser!!.run { sendEmailVerification(); reload() }
        val me = Member().apply {
            // The id comes from the server's reply, and lat and lon are set on the local object as
            // well as in the posted body.
            id = call("POST", "members", FirebaseAuth.getInstance().currentUser!!.uid, """{"alias":"me","lat":48.85,"lon":2.35}""")
            lat = 48.85; lon = 2.35
        }
        // The creator is registered first, so the outings below are posted by a member other than
        // the signed-in one.
        call("POST", "members", "creator", """{"alias":"creator"}""")
        fun outing(title: String, days: Int, hour: Int, lat: Double) = call("POST", "outings", "creator",
            """{"title":"$title","state":"PUBLISHED","rdvDate":"${day(days, hour)}","latitude":$lat,"longitude":2.35}""")
        // Three outings sit at latitude 48.86, next to the member at 48.85, while far at 43.3 is
        // expected to stay out. They are posted out of time order (later on day 3, then evening
        // and noon on day 1), so any ordering in the list comes from the app.
        outing("later", 3, 12, 48.86)
        outing("evening", 1, 20, 48.86)
        outing("noon", 1, 12, 48.86)
        outing("far", 1, 12, 43.3)

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment.create(me)).commitNow()
        idle()
        return host to me
    }

    @Test
    fun theExploreTabListsTheOutingsNearByDayOpensOneKeepsAFavouriteAndFollowsTheFilter() {
        val (host, _) = exploreTab()
        val list = host.findViewById<RecyclerView>(R.id.list)
        val adapter = list.adapter as FlexibleAdapter<*>
        // Snapshot of the rows at this moment; header rows are mapped to H.
        val rows = (0 until adapter.itemCount).map { adapter.getItem(it) }
        // Sections walk in header order and each goes in at the top, so the latest day comes first.
        assertEquals(listOf("H", "later", "H", "noon", "evening"),
            rows.map { (it as? OutingItem)?.outing?.title ?: (it as HeaderItem).let { "H" } })

        // The home fragment's nested page is cast to OutingListFragment; any other page would fail
        // the cast.
        val home = host.supportFragmentManager.fragments[0] as HomeFragment
        val listFragment = home.nestedFragment() as OutingListFragment
        // Clicking the noon row by its adapter index must reach Host.onOutingClick exactly once,
        // with that outing.
        listFragment.onItemClick(list, rows.indexOfFirst { it is OutingItem && it.outing.title == "noon" })
        assertEquals("noon", host.opened.single().title)

        // The favourite: the heart keeps the member's FAV reaction on the server, shows it in the reloaded list, then takes it back.
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Finds the noon row again on each call, because the list reloads after every toggle and
        // the position or holder may change; scrolling and then flushing the looper lets
        // RecyclerView bind a holder for it.
        fun heart(): android.view.View {
            val at = (0 until adapter.itemCount).first { (adapter.getItem(it) as? OutingItem)?.outing?.title == "noon" }
            list.scrollToPosition(at)
            shadowOf(Looper.getMainLooper()).idle()
            return list.findViewHolderForAdapterPosition(at)!!.itemView.findViewById(R.id.ic_favorite)
        }
        heart().performClick()
        idle()
        // For this uid, the server's members/fid/outings reply must include noon after the first
        // click and be exactly [] after the second.
        assertTrue(get("members/fid/outings", uid).contains("\"title\":\"noon\""))
        assertTrue(heart().isActivated)
        heart().performClick()
        idle()
        assertEquals("[]", get("members/fid/outings", uid))

        // A later date in the filter reloads the list from that day on.
        Thread.sleep(1100)
        (home.childFragmentManager.findFragmentById(R.id.container_filter) as HomeFilterFragment).filter!!
            .calendarPickerResult = CalendarPickerResult(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).parse(day(3, 0))!!)
        // The filter now starts at day 3, 00:00 UTC, so after idling only the day-3 header and
        // later remain and both day-1 outings are gone.
        idle()
        assertEquals(listOf("H", "later"), (0 until adapter.itemCount).map { (adapter.getItem(it) as? OutingItem)?.outing?.title ?: "H" })
        server.stop()
    }

    @Test
    fun aThemeCheckedThenScrolledOffStaysInTheFilter() {
        // Themes load on an IO coroutine; for at most 1000 rounds, while getOutingThemes still
        // returns null, the main looper is flushed and the thread sleeps 20 ms.
        val ctx = RuntimeEnvironment.getApplication()
        online()
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch { app.api.ParameterRepository.initialize(ctx) }
        repeat(1000) { if (app.api.ParameterRepository.getOutingThemes(ctx) == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        val (host, _) = exploreTab()
        val home = host.supportFragmentManager.fragments[0] as HomeFragment
        val filter = home.childFragmentManager.findFragmentById(R.id.container_filter) as HomeFilterFragment
        // The theme picker's grid is a child fragment of the filter, so the looper is flushed
        // before it is looked up.
        filter.onThemeFilterTap(filter.requireView())
        shadowOf(Looper.getMainLooper()).idle()
        val grid = filter.childFragmentManager.findFragmentById(R.id.container_fragment_theme)!!.requireView() as RecyclerView
        (grid.getChildAt(0) as android.widget.CheckBox).performClick()
        val last = grid.adapter!!.itemCount - 1
        grid.scrollToPosition(last)
        shadowOf(Looper.getMainLooper()).idle()
        // Position 0 has no holder after scrolling to the end, so the first theme is checked while
        // off screen when the last one is checked; validating must still keep both, Repas then
        // LGBT.
        assertEquals(null, grid.findViewHolderForAdapterPosition(0))
        (grid.findViewHolderForAdapterPosition(last)!!.itemView as android.widget.CheckBox).performClick()
        filter.requireView().findViewById<android.view.View>(R.id.btn_valid_theme).performClick()
        assertEquals(listOf("Repas", "LGBT"), filter.filter!!.outingThemes!!.map { it.name })
        server.stop()
    }

    @Test
    fun theCalendarOpensOnAFilterDateOverAYearAgo() {
        // A start date 730 days back goes to the picker; pressing done must return the same
        // calendar day, compared as yyyy-MM-dd in the default time zone.
        val longAgo = Date(System.currentTimeMillis() - 2 * 365 * 86_400_000L)
        val intent = CalendarPickerActivity.createIntent(RuntimeEnvironment.getApplication(), CalendarPickerResult(longAgo))
        val picker = Robolectric.buildActivity(CalendarPickerActivity::class.java, intent).setup().get()
        picker.findViewById<android.view.View>(R.id.done_button).performClick()
        val picked = CalendarPickerActivity.getResultFromIntent(shadowOf(picker).resultIntent)!!.startDate
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        assertEquals(day.format(longAgo), day.format(picked))
    }

    /** A pull to refresh right after a load stops the spinner and keeps the list shown. */
    @Test
    fun aPullToRefreshRightAfterALoadKeepsTheListAndStopsTheSpinner() {
        val (host, _) = exploreTab()
        val listFragment = (host.supportFragmentManager.fragments[0] as HomeFragment).nestedFragment() as OutingListFragment
        val adapter = host.findViewById<RecyclerView>(R.id.list).adapter as FlexibleAdapter<*>
        val shown = adapter.itemCount
        // Setting lastCallDate to now puts the refresh right after the last load; isRefreshing is
        // set by hand so that onRefresh has a spinner to stop, and itemCount is compared with the
        // count taken before.
        listFragment.lastCallDate = DateTime.now()
        listFragment.binding!!.swipeRefreshLayout.isRefreshing = true
        listFragment.onRefresh()
        assertEquals(shown, adapter.itemCount)
        assertFalse(listFragment.binding!!.swipeRefreshLayout.isRefreshing)
        server.stop()
    }

    /** A stand-in for the map's renderer (the Maps SDK can't draw here): any call answers a default, markers are recorded. */
    private fun <T> fake(type: Class<T>, calls: MutableList<Pair<String, Array<Any?>?>>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
        calls += m.name to args
        // The proxy records each call's method name and arguments in calls, one list shared by
        // every nested fake, then answers by return type: a wrapped Object for IObjectWrapper, a
        // new fake on the same list for other interfaces, false, the current call count for int,
        // 30,000 for double, 1 for float, and m plus the count for String, so a String asked after
        // 5 recorded calls is m5. Anything else gets null.
        when {
            m.returnType == IObjectWrapper::class.java -> ObjectWrapper.wrap(Any())
            m.returnType.isInterface -> fake(m.returnType, calls)
            m.returnType == Boolean::class.javaPrimitiveType -> false
            m.returnType == Int::class.javaPrimitiveType -> calls.size
            m.returnType == Double::class.javaPrimitiveType -> 30_000.0
            m.returnType == Float::class.javaPrimitiveType -> 1f
            m.returnType == String::class.java -> "m${calls.size}"
            else -> null
        }
    })

    @Test
    fun theMapPutsAMarkerPerOutingNear() {
        val (host, _) = exploreTab()
        val home = host.supportFragmentManager.fragments[0] as HomeFragment
        // After showPage(true) and idling, the nested page is cast to HomeMapFragment.
        home.showPage(true)
        idle()
        val map = home.nestedFragment() as HomeMapFragment
        val calls = mutableListOf<Pair<String, Array<Any?>?>>()
        // Both factories and the map get fakes that write to the same calls list, and they are set
        // up before onMapReady so the calls made while placing markers are recorded there.
        BitmapDescriptorFactory.zza(fake(com.google.android.gms.internal.maps.zzk::class.java, calls))
        CameraUpdateFactory.zza(fake(ICameraUpdateFactoryDelegate::class.java, calls))
        map.onMapReady(GoogleMap(fake(IGoogleMapDelegate::class.java, calls)))
        idle()
        // Only addMarker calls are kept, with their first argument taken as the MarkerOptions;
        // three markers at 48.86, 2.35 match the three near outings, none is expected for far at
        // 43.3, and each must have an alpha above zero.
        val markers = calls.filter { it.first == "addMarker" }.map { it.second!![0] as MarkerOptions }
        assertEquals(3, markers.size)
        assertTrue(markers.all { it.position == LatLng(48.86, 2.35) && it.alpha > 0f })
        server.stop()
    }
}
