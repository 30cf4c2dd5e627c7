/*
 * Drives OutingBaseView directly, built from the application wrapped in the app theme, with no
 * activity. One test records every ReactionListener callback while the favourite icon is clicked
 * before and after the outing gains the connected member's FAV reaction, expecting the first click
 * to enable the reaction and the second to disable it. The other sets a draft outing and then a
 * published one on the same view and checks that the favourite icon exists after the switch.
 */
package com.pellafen.app.customviews

import android.app.Application
import android.view.ContextThemeWrapper
import app.member.ui.ReactionListener
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingReaction
import com.pellafen.app.network.data.Reaction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OutingBaseViewTest {
    @Test
    fun favouriteIconTogglesTheConnectedMembersFavReaction() {
        val me = Member(alias = "me").apply { id = 7 }
        val fav = Reaction().apply { id = Reaction.ReactionType.FAV.id }
        val outing = Outing(title = "Picnic").apply { id = 42 }
        val calls = mutableListOf<Triple<Int, Reaction.ReactionType, Boolean>>()
        val view = OutingBaseView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), null)
        view.setOnReactionListener(object : ReactionListener {
            override fun onReactionChanged(commentPosition: Int, reactionType: Reaction.ReactionType, enabled: Boolean) {
                calls += Triple(commentPosition, reactionType, enabled)
            }
        })
        // Member 7 is the one whose FAV reaction the second click must find in outing.reactions.
        view.setConnectedMember(me)
        view.setOutingBase(outing)
        view.findViewById<android.view.View>(R.id.ic_favorite).performClick()
        // The reaction list is changed on the outing object itself and refresh() is called, so the
        // second click sees a FAV by member 7 and reports enabled=false.
        outing.reactions = listOf(OutingReaction(member = me, reaction = fav))
        view.refresh()
        view.findViewById<android.view.View>(R.id.ic_favorite).performClick()
        // Both callbacks carry the outing's id, 42, in the commentPosition slot, first with true
        // and then with false.
        assertEquals(listOf(Triple(42, Reaction.ReactionType.FAV, true), Triple(42, Reaction.ReactionType.FAV, false)), calls)
    }

    @Test
    fun aCardReusedFromADraftShowsTheNextOutingInItsNormalLayout() {
        val view = OutingBaseView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), null)
        view.setOutingBase(Outing(title = "Draft", state = Outing.State.DRAFT))
        view.setOutingBase(Outing(title = "Picnic", state = Outing.State.PUBLISHED))
        assertNotNull(view.findViewById<android.view.View>(R.id.ic_favorite))
    }
}
