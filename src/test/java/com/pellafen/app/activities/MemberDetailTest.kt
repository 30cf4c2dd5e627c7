/*
 * Drives the member profile screen in Robolectric against the local server that ServerTest
 * provides, and checks each action both on screen and by reading the relation back from the
 * server. Each test makes its members through member(), then opens MemberDetailActivity with a
 * bare Member that carries only an alias and the target's id, plus the signed-in member. Checks
 * that depend on a server answer are wrapped in until. Dialogs opened from menu items need the
 * main looper idled before their fragment can be found by tag.
 */
package com.pellafen.app.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import app.api.ApiClientManager
import app.dialog.RelationCommentDialog
import app.network.request.getMember
import app.network.request.submitMember
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.ServerTest

/** A member's profile opened from an outing's member, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class MemberDetailTest : ServerTest() {
    /**
     * Signs up an account under that name, then submits a Member with the name as alias and the
     * optional description. The Member handed back through done carries the id the server
     * assigned, which later steps read with !!.
     */
    private fun member(name: String, description: String? = null): Member {
        signUp(name)
        return ok { done -> ApiClientManager.submitMember(Member(alias = name, description = description), "t", done) { throw it } }
    }

    /**
     * Fetches the member again for the signed-in account and returns its relation, or null when
     * none is set. A test can then see what the server kept, not only what the screen shows.
     */
    private fun relationTo(m: Member) = ok<Member> { done -> ApiClientManager.getMember(m.id!!, "t", done) }.relation

    @Test fun infoFollowNoteAndReport() {
        val bob = member("md-bob", "J'aime la rando")
        val alice = member("md-alice")
        // As an outing lists its creator: id and alias only
        val controller = Robolectric.buildActivity(MemberDetailActivity::class.java,
            MemberDetailActivity.newIntent(ctx, Member(alias = "bob").apply { id = bob.id }, alice)).setup()
        val activity = controller.get()

        // The info tab shows the member as the server has it
        until { activity.findViewById<TextView>(R.id.member_detail_desc)?.text?.toString() == "J'aime la rando" }

        // Follow
        shadowOf(activity).clickMenuItem(R.id.action_follow)
        // The menu click only starts the request, so the wait is on the relation stored on the
        // server rather than on the menu.
        until { relationTo(bob)?.relation == MemberRelation.RelationType.FOLLOW }

        // A note on the relation, kept with the follow
        shadowOf(activity).clickMenuItem(R.id.action_comment)
        // The dialog is added by a fragment transaction posted to the main looper, so it can only
        // be found by tag after this idle.
        shadowOf(Looper.getMainLooper()).idle()
        val note = activity.supportFragmentManager.findFragmentByTag("RelationCommentDialog") as RelationCommentDialog
        note.binding.commentText.setText("Rencontré au pique-nique")
        note.binding.validCommentButton.performClick()
        // The badge showing the typed text marks the end of the note's round trip. The assertion
        // then checks that saving the note left the relation type at FOLLOW instead of replacing
        // it.
        until { activity.findViewById<TextView>(R.id.badge).text.toString() == "Rencontré au pique-nique" }
        assertEquals(MemberRelation.RelationType.FOLLOW, relationTo(bob)?.relation)

        // Report
        shadowOf(activity).clickMenuItem(R.id.action_report)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only the appearance of a toast is checked here, not its text.
        until { ShadowToast.shownToastCount() > 0 }
    }

    @Test fun theNoteAndTheChatSheetStillWorkAfterARotation() {
        val bob = member("md-rot-bob")
        val alice = member("md-rot-alice")
        val controller = Robolectric.buildActivity(MemberDetailActivity::class.java,
            MemberDetailActivity.newIntent(ctx, Member(alias = "bob").apply { id = bob.id }, alice)).setup()
        shadowOf(controller.get()).clickMenuItem(R.id.action_follow)
        until { relationTo(bob)?.relation == MemberRelation.RelationType.FOLLOW }

        // The note's dialog, rotated, saves on its relation
        shadowOf(controller.get()).clickMenuItem(R.id.action_comment)
        shadowOf(Looper.getMainLooper()).idle()
        // recreate() destroys and rebuilds the activity as a rotation would. The fragment manager
        // must then restore the dialog, and it must still know which relation it edits.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // controller.get() is read again after recreate(), because the earlier reference points at
        // the destroyed instance.
        val activity = controller.get()
        val note = activity.supportFragmentManager.findFragmentByTag("RelationCommentDialog") as RelationCommentDialog
        note.binding.commentText.setText("Vu en rando")
        note.binding.validCommentButton.performClick()
        until { activity.findViewById<TextView>(R.id.badge).text.toString() == "Vu en rando" }
        assertEquals(MemberRelation.RelationType.FOLLOW, relationTo(bob)?.relation)

        // The chat sheet, rotated, still opens a member for the signed-in one
        activity.findViewById<android.view.View>(R.id.fab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is looked up in the new activity's fragment manager. Clicking a member there
        // must start an activity whose connected-member extra is still the signed-in member, which
        // shows that the extra survived recreation.
        val sheet = controller.get().supportFragmentManager.findFragmentByTag("MemberChatSheet") as app.member2.MemberChatSheet
        sheet.onMemberClick(bob)
        val opened = shadowOf(controller.get()).nextStartedActivity
        assertEquals(alice.id, (opened.getSerializableExtra("com.pellafen.app.EXTRA_CONNECTED_MEMBER") as Member).id)
    }
}
