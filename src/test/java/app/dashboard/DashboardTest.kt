package app.dashboard

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClientManager
import app.flexible.member.MemberBirthdayItem
import app.flexible.member.OutingItem
import app.flexible.member.TitledItem
import app.fragments.base.BaseFragment
import app.fragments.base.MemberListFragment
import app.member.ui.MemberFilter
import app.network.request.OutingQuery
import app.network.request.addOutingReaction
import app.network.request.createSubscription
import app.network.request.sendOutingPicture
import app.network.request.submitMember
import app.network.request.getMember
import app.network.request.sendMember
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pellafen.app.R
import com.pellafen.app.activities.BaseActivity
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingReaction
import com.pellafen.app.network.data.Reaction
import com.pellafen.app.network.data.Subscription
import eu.davidea.flexibleadapter.FlexibleAdapter
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import java.util.Date
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import app.social.GlobalValidationsFragment
import app.social.MyFriendsFragment
import com.pellafen.app.activities.OutingsPastActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.ServerTest

/** The home's two dashboards (the member's own with its header) against the server stand-in, hosted as the home hosts them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class DashboardTest : ServerTest() {
    /** The dashboards' host: it shows the list a tile opens, and hears the member or outing picked. */
    class Host : BaseActivity(), DashboardFragment.DashboardView {
        /**
         * Members and outings in the order the dashboards report taps.
         */
        val picked = mutableListOf<Any>()
        /**
         * The fragment last passed to showFragment; tests cast it to see which list a tile opened.
         */
        var shown: BaseFragment? = null
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            // Two plain frames with ids 1 and 2: a dashboard is added to 1, and lists it asks to
            // show replace the content of 2.
            setContentView(android.widget.LinearLayout(this).apply {
                addView(android.widget.FrameLayout(context).apply { id = 1 })
                addView(android.widget.FrameLayout(context).apply { id = 2 })
            })
        }
        override fun showFragment(fragment: BaseFragment?) {
            shown = fragment
            // commitNow makes the fragment's view exist when showFragment returns, so a test can
            // read it right after the click.
            supportFragmentManager.beginTransaction().replace(2, fragment!!).commitNow()
        }
        override fun onOutingClick(outing: Outing) { picked += outing }
        override fun onMemberClick(member: Member) { picked += member }
    }

    /**
     * Signs up a fresh account for name and submits its profile, returning the member the server
     * gives back; a latitude also sets a fixed longitude of 2.35, so members differ only by
     * latitude.
     */
    private fun member(name: String, lat: Double? = null, birth: LocalDate? = null, pro: Boolean = false): Member {
        signUp(name)
        val m = Member(alias = name, lat = lat, lon = lat?.let { 2.35 }, birthDate = birth?.toString(), proSubscription = if (pro) Date() else null)
        return ok { done -> ApiClientManager.submitMember(m, "t", done) { throw it } }
    }

    /** An outing of the signed-in member, tomorrow. */
    private fun outing(title: String, lat: Double = 45.0) = ok<Outing> { done ->
        done(ApiClientManager.clientManager.getClient("t").post(OutingQuery()) {
            // 86_400_000 ms is one day, so the meeting date lies ahead.
            setBody(Outing(title = title, state = Outing.State.PUBLISHED, rdvDate = Date(System.currentTimeMillis() + 86_400_000),
                latitude = lat, longitude = 2.35))
        }.body<Outing>())
    }

    private fun host() = Robolectric.buildActivity(Host::class.java).setup().get()

    /**
     * Each position must have a laid-out holder; the !! throws when a row is not laid out.
     */
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }

    /**
     * Each tile holds its items in a nested horizontal list.
     */
    private fun inner(row: android.view.View) = row.findViewById<RecyclerView>(R.id.horizontal_recycler)

    @Test fun tilesOfMembersNearOpenTheirListsAndTheNewTileNeedsSix() {
        // The reference position; members from 48.8 to 48.9 lie within about six kilometres of it.
        val me = member("da-me", 48.85)
        member("da-bob", 48.9)
        val party = outing("Fête", 48.9)
        // Gives the outing near a picture, which fills the pictures tile.
        ok<Unit> { done -> ApiClientManager.sendOutingPicture(party, byteArrayOf(1, 2, 3), "t", { done(Unit) }) { throw it } }
        member("da-eve", 48.8, LocalDate.now().plusDays(3).minusYears(30))
        // Thirty days ahead is beyond the birthday window, so this member counts only as a member
        // near.
        member("da-sue", 48.85, LocalDate.now().plusDays(30).minusYears(30))
        member("da-ann", 48.86)
        member("da-pro", 49.3, pro = true) // 50 km away: only the sponsors' tile (twice the distance) reaches
        // Signs the reference member back in after the later sign-ups, so the dashboard loads for
        // it.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("da-me@example.org", "password1")

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults) // 30 km around
        val host = host()
        val dashboard = DashboardFragment.newInstance(me)
        host.supportFragmentManager.beginTransaction().add(1, dashboard).commitNow()
        val list = dashboard.getBinding()!!.list
        // Reads each tile's TitledItem id in adapter order, so the tile order is compared as a
        // list of ids.
        val ids = { (0 until list.adapter!!.itemCount).map { ((list.adapter as FlexibleAdapter<*>).getItem(it) as TitledItem<*>).id } }
        // Five members near: no new members' tile; sponsors, pictures, around and birthdays
        until { ids() == listOf("5", "1", "0", "3") }
        assertEquals(1, inner(rows(list)[1]).adapter!!.itemCount) // the picture of an outing near
        val birthdays = inner(rows(list)[3])
        assertEquals(1, birthdays.adapter!!.itemCount)
        // J-3 counts the days to the birthday set three days ahead.
        assertEquals("J-3", birthdays.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.item_birthday_text).text)
        birthdays.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf("da-eve"), host.picked.map { (it as Member).alias })
        // Only the pro member, at 49.3, fills the sponsors' tile: 0.45 degrees of latitude is
        // about 50 km, beyond the 30 km radius but within twice it.
        assertEquals(listOf("da-pro"), (0 until inner(rows(list)[0]).adapter!!.itemCount)
            .map { ((inner(rows(list)[0]).adapter as FlexibleAdapter<*>).getItem(it) as MemberBirthdayItem).memberBase.alias })

        // The birthdays' tile opens the members whose birthday comes within 14 days
        rows(list)[3].performClick()
        val social = host.shown as MemberListFragment
        // The shown list must take clicks and paint a background, so the home beneath neither
        // receives taps nor shows through.
        assertTrue(social.requireView().run { isClickable && background != null }) // covers the home
        until { social.view?.findViewById<RecyclerView>(R.id.list)?.adapter?.itemCount == 1 }
        assertEquals(listOf("da-eve"), (social.view!!.findViewById<RecyclerView>(R.id.list).adapter as MemberFilter).pojos.map { it.alias })
        // The around tile's title opens the last connected
        rows(list)[2].findViewById<TextView>(R.id.header_horizontal_title).performClick()
        // The argument carries the list type; LAST_CONNECTED is the type the around title opens.
        assertEquals("LAST_CONNECTED", host.shown!!.arguments!!.getString("com.oxymob.oxygen.ARGS_FLEX_TYPE_KEY"))

        // A sixth member near brings the new members' tile
        member("da-tom", 48.87)
        FirebaseAuth.getInstance().signInWithEmailAndPassword("da-me@example.org", "password1")
        // Over a second, past the reload throttle, so refreshData really reloads.
        Thread.sleep(1100)
        dashboard.refreshData(null)
        // With six members near, the new members' tile, id 2, comes first.
        until { ids() == listOf("2", "5", "1", "0", "3") }
    }

    @Test fun withoutAPositionAPullToRefreshStops() {
        val host = host()
        val dashboard = DashboardFragment.newInstance(member("da-nowhere"))
        host.supportFragmentManager.beginTransaction().add(1, dashboard).commitNow()
        val swipe = dashboard.getBinding()!!.swipeRefreshLayout
        Thread.sleep(1100) // past the reload throttle
        swipe.isRefreshing = true // the member pulls the list down
        // Without a position there is no query of members near, yet the refreshing flag must still
        // be cleared so the spinner stops.
        dashboard.refreshData(null)
        assertEquals(false, swipe.isRefreshing)
    }

    @Test fun homeDashboardShowsTheAgendaAndTheFavourites() {
        val me = member("hd-me")
        val picnic = outing("Pique-nique")
        val concert = outing("Concert")
        // The subscription puts the picnic in the agenda; the FAV reaction below puts the concert
        // in the favourites.
        ok<Subscription> { done -> ApiClientManager.createSubscription(picnic.id!!, Subscription(), "t", done) { throw it } }
        ok<OutingReaction> { done ->
            ApiClientManager.addOutingReaction(OutingReaction(me, Reaction().apply { id = Reaction.ReactionType.FAV.id }, concert), "t", done) { throw it }
        }

        val host = host()
        val home = HomeDashboardFragment.newInstance(me)
        host.supportFragmentManager.beginTransaction().add(1, home).commitNow()
        val list = home.view!!.findViewById<RecyclerView>(R.id.list)
        // Four rows: header, validations, agenda and favourites; the fourth needs a holder before
        // rows can read them all.
        until { list.adapter!!.itemCount == 4 && list.findViewHolderForAdapterPosition(3) != null }
        // Skips the header and validations rows, leaving the two outing tiles.
        val titles = rows(list).drop(2).map { row ->
            val items = inner(row).adapter as FlexibleAdapter<*>
            row.findViewById<TextView>(R.id.header_horizontal_title).text.toString() to
                (0 until items.itemCount).map { (items.getItem(it) as OutingItem).outing.title }
        }
        assertEquals(listOf("Mon agenda" to listOf("Pique-nique"), "Mes favoris" to listOf("Concert")), titles)
        inner(rows(list)[2]).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf(picnic.id), host.picked.map { (it as Outing).id })

        // The member's header: the counts from the server, the friends list over the home, the past participations
        val header = rows(list)[0]
        // Two organised outings, both created by the member, and one participation, the
        // subscription to the picnic.
        assertEquals("2" to "1", header.findViewById<TextView>(R.id.dashboard_infos_organisations).text.toString() to
            header.findViewById<TextView>(R.id.dashboard_infos_participations).text.toString())
        header.findViewById<TextView>(R.id.dashboard_infos_friends).performClick()
        assertTrue(host.shown is MyFriendsFragment)
        header.findViewById<TextView>(R.id.dashboard_infos_participations).performClick()
        // The participations count opens OutingsPastActivity as a new activity, not a fragment
        // over the home.
        assertEquals(OutingsPastActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)

        // The validations row: none yet; a tap opens the past outings' participations to validate
        assertEquals("Aucune participation à valider", rows(list)[1].findViewById<TextView>(R.id.subtitle).text.toString())
        rows(list)[1].performClick()
        assertTrue(host.shown is GlobalValidationsFragment)
    }

    @Test fun aDisabledAccountIsActiveAgainOnceTheHomeOpens() {
        val me = member("hd-off")
        // Marks the member INACTIVE on the server before the home opens.
        ok<Member> { done -> ApiClientManager.sendMember(me.id!!, me.copy(status = Member.Status.INACTIVE), "t", done) { throw it } }
        host().supportFragmentManager.beginTransaction().add(1, HomeDashboardFragment.newInstance(me)).commitNow()
        // Polls the server until the home's loading has set the member back to ACTIVE.
        until { ok<Member> { done -> ApiClientManager.getMember(me.id!!, "t", done) }.status == Member.Status.ACTIVE }
    }

    @Test fun birthdayCountdownRollsPastBirthdaysToNextYear() {
        val today = LocalDate.now()
        val passed = today.minusDays(3)
        val items = MemberBirthdayItem.createItems(listOf(Member(alias = "dan", birthDate = passed.minusYears(30).toString()),
            Member(alias = "eve", birthDate = today.minusYears(25).toString())), MemberBaseView.Style.Small, true)
        val adapter = FlexibleAdapter(items)
        val parent = android.widget.FrameLayout(host())
        // Creates and binds a holder by hand for position i, with no RecyclerView, and returns its
        // countdown text.
        val text = { i: Int ->
            adapter.onCreateViewHolder(parent, adapter.getItemViewType(i)).also { adapter.onBindViewHolder(it, i) }
                .itemView.findViewById<TextView>(R.id.item_birthday_text).text
        }
        // A birthday three days past counts down to the same date next year; the expected number
        // comes from daysBetween, since a fixed value would break across leap years.
        assertEquals("J-%d".format(org.joda.time.Days.daysBetween(today, passed.plusYears(1)).days), text(0))
        // A birthday on today's date shows a word instead of J-0.
        assertEquals("Aujourd'hui", text(1))
    }
}
