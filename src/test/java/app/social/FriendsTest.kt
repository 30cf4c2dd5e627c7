package app.social

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClientManager
import app.fragments.base.BaseFragment
import app.fragments.base.MemberListFragment
import app.member.ui.MemberFilter
import app.network.request.postRelation
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.R
import com.pellafen.app.activities.BaseActivity
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation
import com.pellafen.app.network.data.Outing
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.ServerTest

/** The friends screen (followed and followers tabs) against the server stand-in, and the birthday countdown. */
@RunWith(RobolectricTestRunner::class)
class FriendsTest : ServerTest() {
    /** The friends screen's host, as the home hosts it. */
    class Host : BaseActivity(), MyFriendsFragment.FriendsNavigator {
        /**
         * Records each member opened from a list, so a tap can be checked against the member it
         * should open.
         */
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

    /**
     * Posts a FOLLOW relation from whoever is signed in to who.
     */
    private fun follow(who: Member) = ok<MemberRelation> { done ->
        ApiClientManager.postRelation(who.id!!, MemberRelation(relation = MemberRelation.RelationType.FOLLOW), "t", done) { throw it }
    }

    /**
     * Reads the adapter's pojos rather than bound views, so rows count even before they are laid
     * out.
     */
    private fun aliases(list: MemberListFragment) =
        ((list.view!!.findViewById<RecyclerView>(R.id.list).adapter) as MemberFilter).pojos.map { it.alias }

    @Test fun followedAndFollowersTabs() {
        val bob = newMember("fr-bob")
        val carol = newMember("fr-carol")
        val alice = newMember("fr-alice")
        // Alice, created last, is still signed in, so she follows Bob; then Carol follows Alice.
        follow(bob)
        FirebaseAuth.getInstance().signInWithEmailAndPassword("fr-carol@example.org", "password1")
        follow(alice)
        FirebaseAuth.getInstance().signInWithEmailAndPassword("fr-alice@example.org", "password1")

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val friends = MyFriendsFragment.newInstance(alice)
        host.supportFragmentManager.beginTransaction().add(1, friends).commitNow()
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which
        // here matches the page position.
        val page = { i: Int -> friends.childFragmentManager.fragments.filterIsInstance<MemberListFragment>().firstOrNull { it.tag == "f$i" } }
        // Waits until the page exists, has a view and has loaded some members, since the pages are
        // created and filled asynchronously.
        until { page(0)?.view != null && aliases(page(0)!!).isNotEmpty() }
        assertEquals(listOf("fr-bob"), aliases(page(0)!!))

        // The followers' tab lists who follows Alice; a tap opens the member
        friends.view!!.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.tabs_viewpager).currentItem = 1
        // Setting currentItem to 1 creates the followers page, which holds who follows Alice:
        // Carol only.
        until { page(1)?.view != null && aliases(page(1)!!).isNotEmpty() }
        assertEquals(listOf("fr-carol"), aliases(page(1)!!))
        val row = page(1)!!.view!!.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(0)!!
        // The tap goes to the member preview inside the row; the host's onMemberClick records the
        // member it opens.
        row.itemView.findViewById<MemberBaseView>(R.id.item_member_preview).performClick()
        assertEquals(listOf(carol.id), host.opened.map { it.id })
    }

    @Test fun birthdayCountdownRollsPastBirthdaysToNextYear() {
        val today = LocalDate.now()
        val passed = today.minusDays(3)
        // Dan's birthday fell three days ago this year; Eve's is today; Fay has no birth date.
        val adapter = MemberFilter(listOf(Member(alias = "dan", birthDate = passed.minusYears(30).toString()),
            Member(alias = "eve", birthDate = today.minusYears(25).toString()), Member(alias = "fay")), true, null, MemberBaseView.Style.Normal,
            MemberFilter.Type.FOLLOWED, object : app.member.ui.MemberClickListener { override fun onMemberClick(member: Member) {} })
        // A real activity gives the parent a themed context to inflate rows into.
        val parent = android.widget.FrameLayout(Robolectric.buildActivity(Host::class.java).setup().get())
        // Each call creates and binds a fresh holder for position i, so the rows never share a
        // view.
        val text = { i: Int ->
            adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, i) }.itemView.findViewById<TextView>(R.id.item_birthday_text).text
        }
        // A birthday that has passed counts to the next one: with 3 days gone, N is the days from
        // today to that date a year on (362 in a 365-day span).
        assertEquals("J-%d".format(org.joda.time.Days.daysBetween(today, passed.plusYears(1)).days), text(0))
        assertEquals("Aujourd'hui", text(1))
        // No birth date, no countdown
        assertEquals("", text(2).toString())
    }

    @Test fun aListUpdatedInPlaceReportsTheRowsItGainsAndLoses() {
        val adapter = MemberFilter(emptyList(), false, null, MemberBaseView.Style.Normal, MemberFilter.Type.FOLLOWED,
            object : app.member.ui.MemberClickListener { override fun onMemberClick(member: Member) {} })
        val rows = Rows(adapter)
        val relations = { n: Int -> (1..n).map { MemberRelation(toMember = Member(alias = "m$it")) } }
        // Going from 3 to 1 relations must send removal notices for 2 rows, not just a change
        // notice over the old range.
        adapter.submitMembers(relations(3), false)
        assertEquals(3, rows.count)
        adapter.submitMembers(relations(1), false)
        assertEquals(1, rows.count)
    }

    /** The row count that an adapter's notices add up to, as a RecyclerView follows it. */
    class Rows(private val adapter: RecyclerView.Adapter<*>) : RecyclerView.AdapterDataObserver() {
        /**
         * Starts from the adapter's size at registration, then follows each notice as a
         * RecyclerView would.
         */
        var count = adapter.itemCount
        init { adapter.registerAdapterDataObserver(this) }
        /**
         * A full change resynchronises with the adapter's real size.
         */
        override fun onChanged() { count = adapter.itemCount }
        /**
         * A change notice may only cover rows already counted; check throws IllegalStateException
         * otherwise.
         */
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { check(positionStart + itemCount <= count) }
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { count += itemCount }
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { count -= itemCount }
    }
}
