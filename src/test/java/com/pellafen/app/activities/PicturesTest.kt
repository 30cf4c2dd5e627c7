/*
 * Checks, under Robolectric, that PNG bytes uploaded through the app's requests come back as
 * bitmaps in the outing picture strip, its gallery dialog, the explore card, push notifications,
 * the member editor and the profile. Each test creates members and outings with helpers inherited
 * from OutingScreenTest, uploads the shared png, then polls with until until some view holds a
 * bitmap. The before hook replaces the singleton loader ahead of every test body, so each test
 * loads through the reconfigured copy.
 */
package com.pellafen.app.activities

import android.app.DownloadManager
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.comments.OutingPicturesFragment
import app.network.request.sendOutingPicture
import app.network.request.uploadMemberPicture
import coil3.SingletonImageLoader
import coil3.imageDecoderEnabled
import coil3.transition.CrossfadeDrawable
import com.pellafen.app.R
import com.pellafen.app.customviews.MemberView
import com.pellafen.app.fragments.home.HomeExploreTest
import com.pellafen.app.fragments.home.HomeFragment
import com.pellafen.app.services.PushMessageService
import com.google.firebase.messaging.RemoteMessage
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Avatars and outing pictures uploaded to the server show in their views, through the app's image loader. */
@RunWith(RobolectricTestRunner::class)
class PicturesTest : OutingScreenTest() {
    /** Robolectric's graphics have no ImageDecoder: the app's loader decodes with BitmapFactory here. */
    @Before fun decodeWithBitmapFactory() =
        SingletonImageLoader.setUnsafe(SingletonImageLoader.get(ctx).newBuilder().imageDecoderEnabled(false).build())

    /**
     * A 60 by 40 PNG filled with the single opaque colour 0xFF3366CC, encoded once per test
     * instance; since every pixel has that value, any pixel read back from a loaded copy, such as
     * (0, 0) in the push test, must equal it.
     */
    private val png = ByteArrayOutputStream().also {
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** Whether the view shows a downloaded picture: the placeholders are all vector or shape drawables. */
    private fun shows(view: ImageView?) = view?.drawable.let { (it as? CrossfadeDrawable)?.end ?: it } is BitmapDrawable

    /**
     * Collects every ImageView in a view tree depth first, recursing through ViewGroup children in
     * index order; an ImageView yields itself and any other leaf yields an empty list, so checks
     * can look for a bitmap anywhere below a root.
     */
    private fun images(v: View): List<ImageView> = when (v) {
        is ImageView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { images(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The save step compares the downloaded bytes with png, so the server must hand the picture
     * back unchanged, byte for byte.
     */
    @Test
    fun anOutingPictureShowsInTheStripTheGalleryAndTheExploreCard() {
        val olga = member("olga")
        val outing = outing("Brocante")
        // The pictures fragment is a child of the pager's first page; single() fails the test if
        // none, or more than one, is attached there.
        val pictures = open(outing, olga).get().pagerAdapter!!.pageZeroFragment!!.childFragmentManager.fragments
            .filterIsInstance<OutingPicturesFragment>().single()
        pictures.uploadPicture(png)
        until("the thumbnail") { shows(pictures.view!!.findViewById(R.id.outing_detail_picture_0)) }
        pictures.onClick(pictures.view!!.findViewById(R.id.outing_detail_picture_0))
        // The gallery opens as a dialog, so its images are searched from the latest dialog's
        // window decor view rather than from the fragment's view.
        until("the gallery") { images(ShadowDialog.getLatestDialog().window!!.decorView).any(::shows) }
        // its save button queues the picture's download from the server
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.overlay_save).performClick()
        val downloads = shadowOf(ctx.getSystemService(DownloadManager::class.java))
        // The request the save button just queued is the last one, hence requestCount - 1; its URI
        // is fetched with URL.readBytes and compared with png.
        assertArrayEquals(png, URL(shadowOf(downloads.getRequest(downloads.requestCount - 1L)).uri.toString()).readBytes())

        // Paul's coordinates are set on the object passed to HomeFragment.create, before the
        // fragment is committed into the host.
        val paul = member("paul").apply { lat = 48.85; lon = 2.35 }
        val host = Robolectric.buildActivity(HomeExploreTest.Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, HomeFragment.create(paul)).commitNow()
        // The list may not be inflated yet when the lambda first runs, so a missing RecyclerView
        // counts as not shown instead of failing the check.
        until("the card") { host.findViewById<RecyclerView>(R.id.list)?.let { images(it).any(::shows) } == true }
    }

    /** A push for a member or an outing shows the member's avatar or the outing's picture in the tray. */
    @Test
    fun aPictureSentAfterAFailedFirstLoadShowsInTheStrip() {
        val olga = member("olga")
        val outing = outing("Brocante")
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        // The network reports no NET_CAPABILITY_INTERNET while the fragment is attached, so its
        // first load runs offline; the capability is added only afterwards, before the upload.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val host = Robolectric.buildActivity(HomeExploreTest.Host::class.java).setup().get()
        val pictures = OutingPicturesFragment.newInstance(olga, outing)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, pictures).commitNow()
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        pictures.uploadPicture(png)
        until("the thumbnail") { shows(pictures.view!!.findViewById(R.id.outing_detail_picture_0)) }
    }

    @Test
    fun aPushShowsTheMembersAvatarOrTheOutingsPicture() {
        val bob = member("bob")
        // The error callback rethrows, so a failed upload surfaces in the test instead of being
        // dropped.
        answer<Unit> { ok -> api.uploadMemberPicture(bob.id!!, png, "t", { ok(Unit) }, { throw it }) }
        val outing = outing("Brocante")
        answer<Unit> { ok -> api.sendOutingPicture(outing, png, "t", { ok(Unit) }, { throw it }) }
        val tray = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        // One push per deeplink path, members/<id> then outings/<id>, each through a newly created
        // service; waiting for two notifications means each push gets its own entry in the tray.
        for (link in listOf("members/${bob.id}", "outings/${outing.id}"))
            Robolectric.buildService(PushMessageService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("app")
                .addData("title", "Sortie").addData("message", "Nouveau").addData("deeplink", "https://www.service.example/$link").build())
        until("both notifications") { tray.allNotifications.size == 2 }
        for (notification in tray.allNotifications)
            // A missing large icon makes the cast fail; a present one must have png's colour at
            // its top-left pixel, showing it was loaded from the uploaded bytes.
            assertEquals(0xFF3366CC.toInt(), (notification.getLargeIcon()?.loadDrawable(ctx) as BitmapDrawable).bitmap.getPixel(0, 0))
    }

    @Test
    fun anAvatarShowsInTheEditorWithItsDeletionAndOnTheProfile() {
        val bob = member("bob")
        // The avatar is stored before the editor opens, so the editor's first load already finds a
        // picture.
        answer<Unit> { ok -> api.uploadMemberPicture(bob.id!!, png, "t", { ok(Unit) }, { throw it }) }
        val editor = Robolectric.buildActivity(MemberEditActivity::class.java, MemberEditActivity.createIntent(ctx, bob)).setup().get()
        until("the editor's picture") { shows(editor.binding1!!.pictureImage) }
        // the delete button is offered once the stored picture has loaded
        assertTrue(editor.binding1!!.deletePictureImage.isShown)

        // The profile shows bob as seen by another member, alice, and its MemberView's avatar must
        // show the same upload.
        val profile = Robolectric.buildActivity(MemberDetailActivity::class.java, MemberDetailActivity.newIntent(ctx, bob, member("alice"))).setup().get()
        until("the avatar") { shows(profile.findViewById<MemberView>(R.id.view_member).avatar) }
    }
}
