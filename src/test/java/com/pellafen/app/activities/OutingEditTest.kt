/*
 * Drives the outing editor through Robolectric and then checks what the server returns, not only
 * what the screen shows. The first test fills each field of a new outing through the real widgets
 * and dialogs and publishes it. It reads the outing back with getOuting and the messages with
 * getListMessages, then reopens the outing from OutingDetailActivity, saves a new title and hands
 * the editor's result back to that screen. The second test checks the draft rules and the refused
 * past date, and the third removes the network capabilities before followed members load. Each
 * step relies on the one before, so the looper idles and the until waits must stay where they are.
 */
package com.pellafen.app.activities

import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Address
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.CheckBox
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClientManager
import app.dialog.CommentDialog
import app.api.ParameterRepository
import app.network.request.getListMessages
import app.network.request.getOuting
import app.network.request.postRelation
import app.outing.OutingEditViewModel
import com.google.android.gms.maps.model.LatLng
import com.pellafen.app.R
import com.pellafen.app.fragments.home.OutingThemeSelectFragment
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation
import com.pellafen.app.network.data.Message
import com.pellafen.app.network.data.Outing
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import standin.ServerTest

/** The outing editor against the server stand-in: an outing created and published, then edited from the outing screen. */
@RunWith(RobolectricTestRunner::class)
class OutingEditTest : ServerTest() {
    /**
     * setup creates, starts and resumes the activity, so binding is ready on return; the tests
     * pass a null outing to start a new one.
     */
    private fun editor(outing: Outing?, member: Member) =
        Robolectric.buildActivity(OutingEditActivity::class.java, OutingEditActivity.newIntent(ctx, outing, member)).setup().get()

    @Test fun aMemberCreatesInvitesThenEditsAnOuting() {
        val bob = newMember("oe-bob")
        val olga = newMember("oe-olga")
        // This follow is why the invitation view model later lists bob and no one else.
        ok<MemberRelation> { done -> ApiClientManager.postRelation(bob.id!!, MemberRelation(relation = MemberRelation.RelationType.FOLLOW), "t", done) { throw it } }
        // The theme grid and the expected primary theme name both come from these parameters, so
        // the test waits until the themes are loaded.
        CoroutineScope(Dispatchers.IO).launch { ParameterRepository.initialize(ctx) }
        until { ParameterRepository.getOutingThemes(ctx) != null }

        val editor = editor(null, olga)
        val b = editor.binding!!
        b.outingEditTitle.setText("Rando")
        // The theme, from the grid
        val grid = (editor.supportFragmentManager.findFragmentById(R.id.outing_edit_category_select) as OutingThemeSelectFragment).view as RecyclerView
        // The grid fills asynchronously; before it has children getChildAt(0) is null and the
        // CheckBox cast fails.
        until { grid.childCount > 0 }
        (grid.getChildAt(0) as CheckBox).performClick()
        // The day (next year), then the hour
        b.outingEditDateChoice.performClick()
        val day = ShadowDialog.getLatestDialog() as AlertDialog
        // Adding 1 to the year puts the date a year ahead, so the accepted time can never be in
        // the past, which setDate refuses as the second test shows.
        day.findViewById<NumberPicker>(R.id.dialog_year_picker)!!.value += 1
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the day dialog close and the time dialog open before getLatestDialog fetches
        // it.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The place: searched, then its address
        shadowOf(editor.geocoder).setFromLocation(listOf(Address(Locale.FRANCE).apply {
            locality = "Annecy"; thoroughfare = "Quai Bayreuth"; setAddressLine(0, "Quai Bayreuth, Annecy") }))
        b.btnPlaceSelection.performClick()
        // The search is started for a result, and its intent is answered here with the name and
        // coordinates a search would return.
        val search = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("name", "Lac").putExtra("lat", 45.9).putExtra("lng", 6.14))
        // The place row is tagged with a LatLng only once the result is handled.
        until { b.outingEditPlaceChoice.tag is LatLng }
        // The benefit, written in its dialog
        b.outingEditBenefit.performClick()
        // Idling commits the fragment transaction, so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val benefit = editor.supportFragmentManager.findFragmentByTag("CommentDialog") as CommentDialog
        benefit.binding.benefitText.setText("Café offert")
        benefit.binding.validateBenefit.performClick()
        assertEquals("Café offert", b.outingTextBenefit.text.toString())
        // Bob, whom she follows, invited
        b.outingEditSwitchInvitation.performClick()
        // Because the activity is the owner, this returns the editor's own view model, not a new
        // one.
        val invitation = ViewModelProvider(editor)[OutingEditViewModel::class.java]
        until { invitation.members.value?.map { it.id } == listOf(bob.id) }
        // Passing the whole loaded list invites bob, its only member.
        invitation.setParticipants(invitation.members.value!!)

        shadowOf(editor).clickMenuItem(R.id.action_publish)
        until { editor.isFinishing }
        // If the extra were absent the id would be -1, and getOuting would fail.
        val id = shadowOf(editor).resultIntent.getIntExtra("com.pellafen.app.EXTRA_OUTING_ID", -1)
        val saved = ok<Outing> { done -> ApiClientManager.getOuting(id, "t", done) }
        assertEquals(listOf("Rando", Outing.State.PUBLISHED, "Repas", "Annecy", "Lac\nQuai Bayreuth, Annecy", 45.9, "Café offert"),
            listOf(saved.title, saved.state, saved.primaryTheme?.name, saved.locationName, saved.locationDesc, saved.latitude, saved.benefit))
        val sent = ok<List<Message>> { done -> ApiClientManager.getListMessages(BasePojo.Order.DESC, 0, 10, "t", null, done) }
        // Only the newest ten messages are read, and they must hold exactly one message, tied to
        // this outing.
        assertEquals(listOf(id), sent.map { it.outing?.id })

        // Edited from the outing screen, which shows the change
        val screen = Robolectric.buildActivity(OutingDetailActivity::class.java, OutingDetailActivity.newIntent(ctx, saved, olga)).setup().get()
        until { screen.outingViewModel.getOuting()?.title == "Rando" }
        shadowOf(screen).clickMenuItem(R.id.action_outing_edit)
        // The editor is built from the intent the detail screen started, so it gets the extras
        // that screen put.
        val edit = shadowOf(screen).nextStartedActivityForResult
        val again = Robolectric.buildActivity(OutingEditActivity::class.java, edit.intent).setup().get()
        again.binding!!.outingEditTitle.setText("Rando au lac")
        shadowOf(again).clickMenuItem(R.id.action_save)
        until { again.isFinishing }
        // Robolectric does not pass results between activities, so the editor's code and intent
        // are given to the detail screen here; the screen then shows the new title.
        shadowOf(screen).receiveResult(edit.intent, shadowOf(again).resultCode, shadowOf(again).resultIntent)
        until { screen.outingViewModel.getOuting()?.title == "Rando au lac" }
        // Saving an edit keeps a published outing published.
        assertEquals(Outing.State.PUBLISHED, screen.outingViewModel.getOuting()?.state)
    }

    @Test fun aDraftNeedsATitleOnlyAndStaysADraftAndATimePastIsRefused() {
        val editor = editor(null, newMember("oe-dora"))
        // An empty title fails even for a draft; a title alone is still not enough to publish.
        assertFalse(editor.isValid(Outing.State.DRAFT))
        editor.binding!!.outingEditTitle.setText("Brouillon")
        assertFalse(editor.isValid(Outing.State.PUBLISHED))
        // The theme, place, visibility and invitation rows show, the theme with its error
        shadowOf(Looper.getMainLooper()).idle()
        editor.binding!!.run { listOf(outingEditCategoryChoice, outingEditPlaceChoice, outingEditVisibilityChoice, outingEditInvitationChoice) }
            .forEach { assertTrue(it.expandView.isShown && it.expandView.height > 0) }
        assertEquals(editor.getString(R.string.error_missing_data), editor.binding!!.outingEditCategoryChoice.binding.textView.error)
        // A time a minute ago is refused and leaves rdvDate null.
        assertFalse(editor.setDate(Date(System.currentTimeMillis() - 60_000)))
        assertNull(editor.rdvDate)
        // A save with only a title stores the outing and keeps it a draft.
        shadowOf(editor).clickMenuItem(R.id.action_save)
        until { editor.isFinishing }
        val id = shadowOf(editor).resultIntent.getIntExtra("com.pellafen.app.EXTRA_OUTING_ID", -1)
        assertEquals(Outing.State.DRAFT, ok<Outing> { done -> ApiClientManager.getOuting(id, "t", done) }.state)
    }

    @Test fun followedMembersThatCannotLoadLeaveTheEditorOpenWithAMessage() {
        val editor = editor(null, newMember("oe-noel"))
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        // An empty NetworkCapabilities on the active network makes the followed-members load fail.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        editor.binding!!.outingEditSwitchInvitation.performClick()
        until { ShadowToast.shownToastCount() > 0 }
        // The message is read from the toast's own TextView.
        assertEquals(editor.getString(R.string.error_network_error), (ShadowToast.getLatestToast().view as TextView).text.toString())
        assertFalse(editor.isFinishing)
    }
}
