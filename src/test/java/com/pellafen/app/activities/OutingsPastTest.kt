/*
 * Checks that a member's past outings screen lists an outing he joined and that its row opens the
 * right screens. A first member creates a published outing dated a day back, and a second member
 * subscribes to it. The screen is opened for the second member and is polled until an OutingItem
 * appears. Tapping the row must start OutingDetailActivity with that outing, and tapping the
 * creator view must start MemberDetailActivity.
 */
package com.pellafen.app.activities

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClientManager
import app.flexible.member.OutingItem
import app.fragments.base.MemberTabFragment
import app.network.request.OutingQuery
import app.network.request.createSubscription
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.Subscription
import eu.davidea.flexibleadapter.FlexibleAdapter
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ServerTest

/** The member's past outings: the one he took part in yesterday is listed; a tap opens it, a tap on its creator her profile. */
@RunWith(RobolectricTestRunner::class)
class OutingsPastTest : ServerTest() {
    @Test fun listsALastParticipationAndOpensIt() {
        newMember("op-olga")
        // The outing is posted straight through the ktor client with the OutingQuery resource. Its
        // rdvDate is 86_400_000 ms, or 24 hours, before now, so it falls among past outings.
        val yesterday = ok<Outing> { done ->
            done(ApiClientManager.clientManager.getClient("t").post(OutingQuery()) {
                setBody(Outing(title = "Brocante", state = Outing.State.PUBLISHED, rdvDate = Date(System.currentTimeMillis() - 86_400_000),
                    latitude = 48.85, longitude = 2.35))
            }.body<Outing>())
        }
        val paul = newMember("op-paul")
        // The subscription is made after paul is created.
        ok<Subscription> { done -> ApiClientManager.createSubscription(yesterday.id!!, Subscription(), "t", done) }

        val screen = Robolectric.buildActivity(OutingsPastActivity::class.java,
            Intent(ctx, OutingsPastActivity::class.java).putExtra("com.pellafen.app.EXTRA_MEMBER", paul)).setup().get()
        // Both lambdas run again on each poll, since the fragment, list and adapter appear later;
        // row gives -1 until an OutingItem is present.
        val list = { screen.supportFragmentManager.fragments.filterIsInstance<MemberTabFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.list) }
        val row = { (list()?.adapter as? FlexibleAdapter<*>)?.currentItems?.indexOfFirst { it is OutingItem } ?: -1 }
        until { row() >= 0 }
        assertEquals("Brocante", ((list()!!.adapter as FlexibleAdapter<*>).getItem(row()) as OutingItem).outing.title)

        // A view holder exists only once the row is laid out.
        until { list()!!.findViewHolderForAdapterPosition(row()) != null }
        val item = list()!!.findViewHolderForAdapterPosition(row())!!.itemView
        item.performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(OutingDetailActivity::class.java.name, opened.component!!.className)
        // The detail intent carries the full Outing, and its id must match.
        assertEquals(yesterday.id, (opened.getSerializableExtra("com.pellafen.app.EXTRA_OUTING_BASE") as Outing).id)
        // Its creator opens her profile
        item.findViewById<View>(R.id.custom_outingbase_member).performClick()
        assertEquals(MemberDetailActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
