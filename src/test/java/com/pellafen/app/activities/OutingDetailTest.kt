/*
 * Covers OutingDetailActivity and the screens it opens, against the server that ServerTest
 * provides, with one test class per area: the main screen and its menus, the comments tab, the
 * subscriptions tab and the QR ticket. OutingScreenTest holds what they share. member() creates
 * and signs in a new account, outing() posts a published outing as whoever is signed in, and
 * open() builds the screen and waits for its view model to hold that outing. Server calls go
 * through answer(), which runs a request on the IO dispatcher while until() turns the main looper,
 * up to a 30-second limit. The signed-in account decides who acts, so tests switch between creator
 * and members with signIn(), and they reach Compose sheets through their semantics nodes.
 */
package com.pellafen.app.activities

import android.os.Looper
import app.api.ApiClientManager
import app.network.request.OutingQuery
import app.network.request.fetchSubscriptions
import app.network.request.getOuting
import app.network.request.getOutingFollow
import app.network.request.getReactions
import app.network.request.submitMember
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingFollow
import com.pellafen.app.network.data.OutingReaction
import com.pellafen.app.network.data.Subscription
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.pellafen.app.R
import android.content.ClipboardManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.flexible.member.SubscriptionItem
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.member.ui.CommentAdapter
import app.network.request.loadDraftComments
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Comment
import app.dialog.InviteDialogFragment
import app.network.request.createSubscription
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import android.graphics.BitmapFactory
import android.util.Base64
import app.fragments.base.QrCodeFragment
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import app.comments.OutingPicturesFragment
import app.network.request.getOutingPictures
import com.pellafen.app.network.data.OutingPicture
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.ServerTest
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import android.widget.NumberPicker
import app.dialog.AiGenerationDialogFragment
import app.dialog.ShareOutingFragment
import app.network.request.listMessagesWithMember
import app.network.request.postRelation
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pellafen.app.network.data.MemberRelation
import com.pellafen.app.network.data.Message

/** What the outing screen's tests share: the server stand-in, members and outings made on it, the screen opened on one. */
abstract class OutingScreenTest : ServerTest() {
    protected val api = ApiClientManager

    /** Turns the main looper until the condition holds (requests run off it and call back on it). */
    protected fun until(what: String, condition: () -> Boolean) {
        // The deadline is 30 000 ms from the first call. Once it passes, check throws an
        // IllegalStateException naming what was awaited.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One more idle after the condition holds, so UI work it set off is settled before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs a request function, the main looper turning, and returns what it called back with. */
    protected fun <T> answer(block: suspend (ok: (T?) -> Unit) -> Unit): T? {
        // Wrapped in Result so that a null answer still ends the wait; result stays null only
        // until the callback has run.
        var result: Result<T?>? = null
        // Runs on Dispatchers.IO, not on the main thread, so the request progresses while until
        // idles the main looper.
        CoroutineScope(Dispatchers.IO).launch { block { result = Result.success(it) } }
        until("a server answer") { result != null }
        return result!!.getOrThrow()
    }

    /** Signs in as a new member of that alias. */
    protected fun member(alias: String): Member {
        // nanoTime keeps each login unique. The login is stored in emails under the member id so
        // that signIn can switch back to this account later.
        val email = "$alias${System.nanoTime()}@example.org"
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "password1")
        FirebaseAuth.getInstance().currentUser!!.run { sendEmailVerification(); reload() }
        // The member is submitted while this new account is signed in, so it becomes that
        // account's member. Its error callback throws.
        return answer<Member> { ok -> api.submitMember(Member(alias = alias), "t", ok, { throw it }) }!!.also { emails[it.id!!] = email }
    }

    private val emails = mutableMapOf<Int, String>()

    /**
     * Fails with a NullPointerException for a member not made by member() in this test instance,
     * because emails is per instance.
     */
    protected fun signIn(m: Member) = FirebaseAuth.getInstance().signInWithEmailAndPassword(emails[m.id!!]!!, "password1")

    /** An outing of the signed-in member, tomorrow unless hours ahead are given. */
    protected fun outing(title: String, max: Int = 10, multiple: Boolean = false, hours: Int = 24, unsubscribeBefore: Int = 0): Outing = answer<Outing> { ok ->
        ok(api.clientManager.getClient("t").post(OutingQuery()) {
            // Posted directly through the ktor client with the OutingQuery resource. rdvDate is
            // now plus hours in milliseconds: hours = 24 gives 86 400 000 ms ahead. The Long
            // constant keeps the product from overflowing, which an Int product would do beyond
            // 596 hours.
            setBody(Outing(title = title, description = "On y va", state = Outing.State.PUBLISHED,
                rdvDate = Date(System.currentTimeMillis() + hours * 3_600_000L), latitude = 48.85, longitude = 2.35,
                maxSubscriptions = max, locationName = "Bastille", locationDesc = "Place de la Bastille", multipleSubscribeAuth = multiple,
                unsubscribeBefore = unsubscribeBefore))
        }.body<Outing>())
    }!!

    /** The outing screen of the signed-in member, once the outing is loaded. */
    protected fun open(outing: Outing, member: Member): ActivityController<OutingDetailActivity> {
        val controller = Robolectric.buildActivity(OutingDetailActivity::class.java,
            OutingDetailActivity.newIntent(ctx, outing, member)).setup()
        // The view model's title, not the view, is the readiness signal every test waits for
        // before touching the screen.
        until("the outing") { controller.get().outingViewModel.getOuting()?.title == outing.title }
        return controller
    }

    /** Whether the screen shows that text (a snackbar's, say). */
    protected fun shows(screen: android.app.Activity, text: Int): Boolean {
        // Resolved once. The nested find then walks every descendant of the decor view depth-first
        // and returns true at the first TextView with exactly that text.
        val wanted = screen.getString(text)
        fun find(v: View): Boolean = (v is TextView && v.text.toString() == wanted) ||
            (v is android.view.ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) })
        return find(screen.window.decorView)
    }

    /**
     * The merged semantics nodes of the first Compose screen under that view, as a screen reader sees them, once the
     * pending measure is done: Compose runs it on the next drawn frame, which Robolectric never draws, and a lazy
     * list or grid only composes its items there.
     */
    protected fun composed(root: View): List<SemanticsNode> {
        // Depth-first search for the first view that implements ViewRootForTest, Compose's test
        // hook on its root view. The !! fails if the tree holds no Compose content.
        fun find(v: View): ViewRootForTest? = v as? ViewRootForTest
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // measureAndLayoutForTest forces the pending pass, then all nodes are read merged, so a
        // button's label text sits on the clickable node itself.
        return find(root)!!.run { measureAndLayoutForTest(); semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }

    /**
     * Text is a list because merged nodes collect their children's texts; an absent property gives
     * an empty list.
     */
    protected fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** Taps the Compose control that shows that text. */
    protected fun tap(root: View, text: String) {
        // Invokes the OnClick action of the first node whose texts include the string. It fails if
        // there is no such node, or if that node has no click action.
        composed(root).first { text in it.texts() }.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * reactions and subscriptions turn a null answer into an empty list, while follow and
     * outingOnServer return it as null.
     */
    protected fun reactions(o: Outing) = answer<List<OutingReaction>> { ok -> api.getReactions(o, listOf(0), "t", ok) }.orEmpty()

    protected fun follow(o: Outing) = answer<OutingFollow> { ok -> api.getOutingFollow(o, "t", null, ok) }

    protected fun outingOnServer(o: Outing) = answer<Outing> { ok -> api.getOuting(o.id!!, "t", ok) }

    protected fun subscriptions(o: Outing) = answer<List<Subscription>> { ok -> api.fetchSubscriptions(o, "t", ok) }.orEmpty()
}

@RunWith(RobolectricTestRunner::class)
class OutingDetailTest : OutingScreenTest() {
    /**
     * Idles first so the requested dialog is shown, then confirms it. Only an AppCompat
     * AlertDialog is accepted.
     */
    private fun positive() {
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aMemberSeesTheOutingAndFavouritesFollowsReportsIt() {
        // One account creates the outing, then a second account opens it, so the actions are taken
        // by a member who is not the creator.
        member("olga")
        val outing = outing("Pique-nique")
        val paul = member("paul")
        val screen = open(outing, paul).get()
        assertEquals("Pique-nique", screen.title)
        assertEquals("Pique-nique", screen.binding!!.viewOuting.findViewById<TextView>(R.id.outing_detail_title).text.toString())

        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_add_favorite))
        shadowOf(Looper.getMainLooper()).idle()
        // The favourite needs the dialog's go button before any reaction is sent.
        screen.dialog.dialog!!.findViewById<View>(R.id.go).performClick()
        until("the favourite") { reactions(outing).isNotEmpty() }
        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_remove_favorite))
        until("the favourite removed") { reactions(outing).isEmpty() }

        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_outing_follow))
        // The follow is confirmed by the pushOnComment flag of the follow record on the server.
        until("the follow") { follow(outing)?.pushOnComment == true }

        // Reporting confirms through a platform android.app.AlertDialog, not the AppCompat one
        // that positive() expects. Success shows as the report-sent text somewhere on screen.
        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_report))
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until("the report") { shows(screen, R.string.toast_report_is_sent) }
    }

    @Test
    fun onARotationTheFavouriteDialogClosesAndTheDescriptionAndBenefitOnesKeepWorking() {
        val olga = member("olga")
        val outing = outing("Pique-nique")
        val controller = open(outing, olga)
        controller.get().onOptionsItemSelected(RoboMenuItem(R.id.action_add_favorite))
        shadowOf(Looper.getMainLooper()).idle()
        // Recreated while the favourite dialog is open.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // Without its reaction and answer, the favourite's dialog closes
        org.junit.Assert.assertNull(controller.get().supportFragmentManager.findFragmentByTag("OutingReactionDialogFragment"))

        controller.get().onOptionsItemSelected(RoboMenuItem(R.id.action_outing_edit))
        // Robolectric does not launch the editor itself, so it is built from the intent that the
        // detail screen started for result.
        val editor = Robolectric.buildActivity(OutingEditActivity::class.java, shadowOf(controller.get()).nextStartedActivityForResult.intent).setup()
        editor.get().findViewById<View>(R.id.btn_update_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        editor.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The description's dialog keeps its outing
        val ai = editor.get().supportFragmentManager.findFragmentByTag("AiGenerationDialogFragment") as AiGenerationDialogFragment
        ai.binding.go.performClick()
        until("the proposal") { ai.binding.resultLayout.visibility == View.VISIBLE }
        assertTrue(ai.binding.result.text.startsWith("Pique-nique"))
        // dislike closes the proposal without using it. Each proposal is expected to start with
        // the outing title.
        ai.binding.dislike.performClick()

        // The benefit's dialog still writes the benefit
        editor.get().binding!!.outingEditBenefit.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        editor.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation, the restored CommentDialog must still write into the new editor's
        // benefit field.
        val benefit = editor.get().supportFragmentManager.findFragmentByTag("CommentDialog") as app.dialog.CommentDialog
        benefit.binding.benefitText.setText("Café offert")
        benefit.binding.validateBenefit.performClick()
        assertEquals("Café offert", editor.get().binding!!.outingTextBenefit.text.toString())
    }

    @Test
    fun theInfoTabShowsTheOutingLoadedBeforeItsView() {
        member("olga")
        val outing = outing("Vide-grenier")
        val paul = member("paul")
        // a link carries the outing's id alone; the outing's answer comes before the tabs are laid out
        val controller = Robolectric.buildActivity(OutingDetailActivity::class.java, OutingDetailActivity.newIntentFromDeeplink(ctx,
            app.media.AppRoutes.DeeplinkTarget(app.media.AppRoutes.DeeplinkType.OutingDetails, outing.id!!), paul)).create()
        // Only create() has run, so the outing is loaded before start and resume. The info tab
        // must then show what the view model already holds.
        until("the outing") { controller.get().outingViewModel.getOuting()?.title == "Vide-grenier" }
        val screen = controller.start().postCreate(null).resume().visible().get()
        // pageZeroFragment has a view only once the pager has laid the tab out.
        until("the info tab") { screen.pagerAdapter?.pageZeroFragment?.view != null }
        val info = screen.pagerAdapter!!.pageZeroFragment!!.requireView()
        assertEquals("On y va", info.findViewById<TextView>(R.id.outing_detail_desc).text.toString())
        assertEquals("Place de la Bastille", info.findViewById<TextView>(R.id.outing_detail_location).text.toString())
    }

    /**
     * Messages between the signed-in account and that member, oldest first, at most 10 from offset
     * 0.
     */
    private fun messagesWith(m: Member) =
        answer<List<Message>> { ok -> api.listMessagesWithMember(m.id!!, BasePojo.Order.ASC, 0, 10, "t", ok) }.orEmpty()

    @Test
    fun theCreatorSharesItWithTheMembersSheFollowsThenMessagesTheParticipants() {
        val olga = member("olga")
        val outing = outing("Théâtre")
        val paul = member("paul")
        // The second account subscribes first. The creator then signs back in, subscribes too and
        // follows that member, so the creator's screen sees 2 subscriptions and one followed
        // member to share with.
        answer<Subscription> { ok -> api.createSubscription(outing.id!!, Subscription(totalPersons = 1), "t", ok) }
        signIn(olga)
        answer<Subscription> { ok -> api.createSubscription(outing.id!!, Subscription(totalPersons = 1), "t", ok) }
        answer<MemberRelation> { ok -> api.postRelation(paul.id!!, MemberRelation(relation = MemberRelation.RelationType.FOLLOW), "t", ok, { throw it }) }
        val screen = open(outing, olga).get()
        until("the subscriptions") { screen.outingViewModel.subscriptions.value?.size == 2 }
        // shared first, on the same screen: the message sheet still opens ready to send
        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_share_outing_in_app))
        shadowOf(Looper.getMainLooper()).idle()
        val share = (screen.supportFragmentManager.findFragmentByTag("ShareOutingFragment") as ShareOutingFragment).dialog!!.window!!.decorView
        // The followed list loads asynchronously, so the sheet is polled until the member's alias
        // is among its Compose texts.
        until("the followed members") { composed(share).any { "paul" in it.texts() } }
        tap(share, "Tout sélectionner")
        tap(share, "Send Request")
        // The share arrives as a message that carries the outing, checked by the outing's id.
        until("the invitation") { messagesWith(paul).isNotEmpty() }
        assertEquals(outing.id, messagesWith(paul).single().outing?.id)
        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_outing_send_message))
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = screen.supportFragmentManager.findFragmentByTag("DialogCommentFragment")!!.let { (it as androidx.fragment.app.DialogFragment).dialog!!.window!!.decorView }
        // The send button counts as ready once its node has no Disabled property.
        val send = screen.getString(R.string.action_send_message_subscriptions)
        // the participants start selected: sending is open at once
        until("the selection") { composed(sheet).any { send in it.texts() && SemanticsProperties.Disabled !in it.config } }
        // the grid offers the participants, the creator aside
        val names = composed(sheet).flatMap { it.texts() }
        assertTrue("paul" in names)
        assertTrue("olga" !in names)
        tap(sheet, send)
        // Two messages: the earlier invitation and this one, whose body is expected to be the
        // outing title.
        until("the message") { messagesWith(paul).size == 2 }
        assertEquals("Théâtre", messagesWith(paul).last().body)
    }

    @Test
    fun theCreatorHasItsDescriptionWrittenFromTheEditor() {
        val olga = member("olga")
        val outing = outing("Pique-nique")
        val screen = open(outing, olga).get()
        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_outing_edit))
        val editor = Robolectric.buildActivity(OutingEditActivity::class.java, shadowOf(screen).nextStartedActivityForResult.intent).setup().get()
        editor.findViewById<View>(R.id.btn_update_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val ai = editor.supportFragmentManager.findFragmentByTag("AiGenerationDialogFragment") as AiGenerationDialogFragment
        ai.binding.go.performClick()
        until("the proposal") { ai.binding.resultLayout.visibility == View.VISIBLE }
        assertTrue(ai.binding.result.text.startsWith("Pique-nique"))
        // like is expected to copy the proposal into the description field and dismiss the dialog;
        // both are asserted below.
        ai.binding.like.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ai.binding.result.text.toString(), editor.findViewById<EditText>(R.id.outing_edit_desc).text.toString())
        assertTrue(editor.supportFragmentManager.findFragmentByTag("AiGenerationDialogFragment") == null)
    }

    @Test
    fun theCreatorCancelsItAndAddsThenDeletesAPicture() {
        val olga = member("olga")
        val outing = outing("Brocante")
        val screen = open(outing, olga).get()
        // The pictures fragment is a child of the info tab. single() fails if there is none or
        // more than one.
        val pictures = screen.pagerAdapter!!.pageZeroFragment!!.childFragmentManager.fragments.filterIsInstance<OutingPicturesFragment>().single()
        // Three bytes are enough here: afterwards the test only counts the pictures on the server.
        pictures.uploadPicture(byteArrayOf(1, 2, 3))
        until("the picture") { answer<List<OutingPicture>> { ok -> api.getOutingPictures(outing, "t", null, ok) }.orEmpty().size == 1 }
        val picture = answer<List<OutingPicture>> { ok -> api.getOutingPictures(outing, "t", null, ok) }!!.single()
        until("the thumbnail") { pictures.view!!.findViewById<View>(R.id.outing_detail_picture_0)?.isShown == true }
        // The click and the event for the uploaded picture are followed by a confirmation, which
        // positive() accepts.
        pictures.onClick(pictures.view!!.findViewById(R.id.outing_detail_picture_0))
        pictures.onPictureEvent(picture)
        positive()
        until("the picture deleted") { answer<List<OutingPicture>> { ok -> api.getOutingPictures(outing, "t", null, ok) }.orEmpty().isEmpty() }

        // Cancelling also asks for confirmation, and the new state is read back from the server.
        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_outing_cancel))
        positive()
        until("the cancel") { outingOnServer(outing)?.state == Outing.State.CANCELLED }
    }
}

@RunWith(RobolectricTestRunner::class)
class CommentsTabTest : OutingScreenTest() {
    @Test
    fun aMemberPostsCopiesAndDeletesAComment() {
        member("olga")
        val outing = outing("Karaoké")
        val paul = member("paul")
        val screen = open(outing, paul).get()
        val comments = screen.pagerAdapter!!.pageTwoFragment!!
        val root = comments.view!!
        root.findViewById<EditText>(R.id.et_content).setText("Je viens !")
        root.findViewById<View>(R.id.btn_send).performClick()
        until("the comment") { answer<List<Comment>> { ok -> api.loadDraftComments(outing, BasePojo.Order.DESC, 0, 10, "t", ok) }.orEmpty().size == 1 }
        val list = root.findViewById<RecyclerView>(R.id.list).adapter as CommentAdapter
        // refreshData runs on every round, so the list reloads until the new comment shows in the
        // adapter.
        until("the comment listed") { comments.refreshData(null); list.itemCount == 1 }
        // Sending clears the input field.
        assertEquals("", root.findViewById<EditText>(R.id.et_content).text.toString())

        // A long press at position 0 copies that comment's content to the clipboard. The handler
        // is called directly with null parent and view.
        comments.onItemLongClick(null, null, 0, 0)
        val clipboard = ctx.getSystemService(ClipboardManager::class.java)!!
        assertEquals("Je viens !", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Deleting keeps the comment but empties its content, both on the server and in the
        // adapter's pojos.
        comments.showDeleteDialog(list.pojos[0], 0)
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until("the comment emptied") {
            answer<List<Comment>> { ok -> api.loadDraftComments(outing, BasePojo.Order.DESC, 0, 10, "t", ok) }!!.single().content.isNullOrEmpty()
        }
        assertEquals("", list.pojos[0].content)
    }
}

@RunWith(RobolectricTestRunner::class)
class SubscriptionsTabTest : OutingScreenTest() {
    /** Test code only: the store reports the monthly plan paid for this screen. */
    private fun paid(screen: OutingDetailActivity) {
        // Builds a Play Billing Purchase from JSON with purchaseState 0, acknowledged true and an
        // empty signature. Reflection then writes it into BillingActivity's private purchases
        // field on this screen.
        val plan = Purchase("""{"productIds":["abo.mois.pub"],"purchaseState":0,"purchaseToken":"t","acknowledged":true}""", "")
        BillingActivity::class.java.getDeclaredField("purchases").apply { isAccessible = true }.set(screen, listOf(plan))
    }

    @Test
    fun unpaidJoinShowsThePaywallAndPaidJoinSubscribesThenLeaves() {
        member("olga")
        val outing = outing("Rando")
        val paul = member("paul")
        val screen = open(outing, paul).get()
        val subs = screen.pagerAdapter!!.pageOneFragment!!
        // Before paid(), joining opens the paywall dialog under the InformationDialogAdFragment
        // tag and creates no subscription.
        subs.onJoin()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentByTag("InformationDialogAdFragment") is InviteDialogFragment)
        assertTrue(subscriptions(outing).isEmpty())
        (screen.supportFragmentManager.findFragmentByTag("InformationDialogAdFragment") as InviteDialogFragment).dismiss()

        paid(screen)
        subs.onJoin()
        // Polled on the server: the only subscription must belong to the joining member, and its
        // state must be OK.
        until("the subscription") { subscriptions(outing).singleOrNull()?.member?.id == paul.id }
        assertEquals(Subscription.State.OK, subscriptions(outing).single().state)
        // refreshData runs each round until the screen reports the subscribed state.
        until("the subscription listed") { subs.refreshData(null); screen.hasSubscribedState() }

        subs.onCancel()
        until("the subscription removed") { subscriptions(outing).isEmpty() }
    }

    @Test
    fun aJoinThatFailsOfflineShowsAnErrorAndHidesTheLoader() {
        member("olga")
        val outing = outing("Rando")
        val screen = open(outing, member("paul")).get()
        paid(screen)
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        // An empty capability set takes internet away from the active network, so the join is
        // expected to fail.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        screen.pagerAdapter!!.pageOneFragment!!.onJoin()
        until("the error") { shows(screen, R.string.error_operation_failed) }
        // The loader must be hidden after the failure.
        assertEquals(View.GONE, screen.progressBar!!.visibility)
    }

    /** Joining and leaving close unsubscribeBefore hours ahead of the meeting: an hour before it, with a two-hour limit, they are shut. */
    @Test
    fun joiningClosesTheLimitsHoursBeforeTheMeeting() {
        member("olga")
        val outing = outing("Apéro", hours = 1, unsubscribeBefore = 2)
        assertFalse(open(outing, member("paul")).get().canSubscribe())
    }

    @Test
    fun theJoinSlotShowsThePaywallAlsoInARowThatShowedAMember() {
        member("olga")
        val outing = outing("Jeux")
        member("ann")
        answer<Subscription> { ok -> api.createSubscription(outing.id!!, Subscription(totalPersons = 1), "t", ok) }
        val screen = open(outing, member("paul")).get()
        val list = screen.pagerAdapter!!.pageOneFragment!!.binding!!.list
        val rows = list.adapter as FlexibleAdapter<*>
        // Index of the first row whose SubscriptionItem has isEmpty equal to the flag. true finds
        // the join slot, false a member's row.
        val at = { empty: Boolean -> (0 until rows.itemCount).firstOrNull { (rows.getItem(it) as? SubscriptionItem)?.isEmpty == empty } }
        until("the join slot") { at(true)?.let { list.findViewHolderForAdapterPosition(it) } != null }
        // the slot's row first shows Ann's subscription, as a recycled row would
        val row = list.findViewHolderForAdapterPosition(at(true)!!)!!
        // Binding the holder to the member's row and then back to the slot reproduces recycling.
        // The click must still open the paywall.
        rows.onBindViewHolder(row, at(false)!!)
        rows.onBindViewHolder(row, at(true)!!)
        row.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentByTag("InformationDialogAdFragment") is InviteDialogFragment)
    }

    private fun persons(value: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        // The latest dialog holds the persons NumberPicker; setting its value and then confirming
        // sends that count.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.findViewById<NumberPicker>(R.id.dialog_number_picker)!!.value = value
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aMemberJoinsWithThePersonsPickedThenChangesThem() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        member("olga")
        // multipleSubscribeAuth is set, under which joining is expected to show the persons
        // picker.
        val outing = outing("Resto", multiple = true)
        val paul = member("paul")
        val screen = open(outing, paul).get()
        val subs = screen.pagerAdapter!!.pageOneFragment!!
        paid(screen)
        subs.onJoin()
        until("the persons picker") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_number_picker) != null }
        persons(3)
        until("the subscription") { subscriptions(outing).singleOrNull()?.totalPersons == 3 }
        until("the subscription listed") { subs.refreshData(null); screen.hasSubscribedState() }

        // onEdit reopens the picker for the existing subscription, and 2 replaces 3.
        subs.onEdit()
        persons(2)
        until("the change") { subscriptions(outing).single().totalPersons == 2 }
    }

    @Test
    fun theCreatorExcludesThenAcceptsAMember() {
        val olga = member("olga")
        val outing = outing("Atelier")
        val paul = member("paul")
        // The second account subscribes, then the creator signs back in to moderate.
        val sub = answer<Subscription> { ok -> api.createSubscription(outing.id!!, Subscription(totalPersons = 1), "t", ok) }!!
        signIn(olga)
        val screen = open(outing, olga).get()
        // what the exclusion sheet calls on the screen's view model
        screen.outingViewModel.rejectSubscription(sub, "Absent")
        until("the exclusion") { subscriptions(outing).single().state == Subscription.State.REJECTED }
        screen.outingViewModel.acceptSubscription(sub)
        until("the acceptance") { subscriptions(outing).single().state == Subscription.State.OK }
        assertEquals(paul.id, subscriptions(outing).single().member?.id)
    }
}

@RunWith(RobolectricTestRunner::class)
class QrTicketTest : OutingScreenTest() {
    @Test
    fun theTicketsQrCodeScannedByTheCreatorValidatesTheSubscription() {
        val olga = member("olga")
        val outing = outing("Bal")
        val paul = member("paul")
        answer<Subscription> { ok -> api.createSubscription(outing.id!!, Subscription(totalPersons = 1), "t", ok) }
        val ticketScreen = open(outing, paul).get()
        // The ticket is a QrCodeFragment whose myQrCode argument holds a Base64-encoded PNG of the
        // code.
        ticketScreen.showQrCode()
        until("the ticket") { ticketScreen.supportFragmentManager.fragments.any { it is QrCodeFragment } }
        val png = Base64.decode(ticketScreen.supportFragmentManager.fragments.filterIsInstance<QrCodeFragment>().single()
            .requireArguments().getString("myQrCode"), Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(png, 0, png.size)
        // getPixels fills width times height ARGB ints row by row with a stride of width, the
        // layout RGBLuminanceSource reads. ZXing then decodes the text.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val scanned = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        // shown in the outing screen's frame until Back
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ticketScreen.findViewById<View>(R.id.qrCode).run { isShown && height > 0 })
        ticketScreen.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // After Back, the frame collapses to height 0.
        assertEquals(0, ticketScreen.findViewById<View>(R.id.frameLayout).height)

        signIn(olga)
        // the scan's sound, as the device's media player would play it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${ctx.packageName}/${R.raw.ducky}"), ShadowMediaPlayer.MediaInfo(100, 0))
        val scanner = open(outing, olga).get()
        // The creator's scan opens the camera once it is granted (no camera here: the scanned text is handed on)
        shadowOf(ctx as android.app.Application).grantPermissions(android.Manifest.permission.CAMERA)
        scanner.onOptionsItemSelected(RoboMenuItem(R.id.action_scanner_qr_code))
        shadowOf(Looper.getMainLooper()).idle()
        // The viewfinder becomes visible once scanning starts.
        assertEquals(View.VISIBLE, scanner.binding!!.viewFinder.visibility)
        // The decoded ticket text is passed to the handler as if the camera had read it. A
        // non-null stateUpdate on the subscription shows that the validation reached the server.
        scanner.onQrCodeScanned(scanned)
        until("the validation") { subscriptions(outing).single().stateUpdate != null }
    }
}
