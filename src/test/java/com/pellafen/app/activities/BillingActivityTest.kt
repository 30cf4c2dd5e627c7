/*
 * Checks how premium access is decided for MainActivity and AccountActivity, which both extend
 * BillingActivity. Access comes from a future supporter date or the ambassador flag on the member,
 * and from the purchase answers the billing code posts on EventBus. The ad view's visibility
 * follows that access. RevenueCat's requests go to a local port where nothing listens, so no
 * purchase completes through it.
 */
package com.pellafen.app.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.events.PurchaseCancelEvent
import app.events.PurchaseErrorEvent
import app.events.PurchaseOkEvent
import app.events.QueryPurchaseListEvent
import app.media.BillingHelper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.revenuecat.purchases.Purchases
import java.net.URL
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BillingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Grants INTERNET so the billing and ad code sees the permission it declares.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        // RevenueCat's backend can't be had: its requests stay on this machine (nothing listens there, so they fail).
        if (!Purchases.isConfigured) Purchases.proxyURL = URL("http://localhost:9/")
    }

    /**
     * 20 rounds of idle with 10 ms sleeps, about 200 ms, which gives background callbacks time to
     * post back to the main thread.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    /** No store purchase (the billing service answers unpaid): ads show; a future supporter date or an ambassador has premium access and no ads. */
    @Test
    fun premiumAccessDecidesTheAds() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val member = Member(alias = "Zoé").apply { id = 4 }
        activity.updateMember(member)
        // A member with no supporter date and no ambassador flag has no access before any purchase
        // list is known.
        assertFalse(activity.hasPremiumAccess("abo.mois.pub"))
        // An empty purchase list means nothing was bought, so the ad stays visible.
        EventBus.getDefault().post(QueryPurchaseListEvent(emptyList()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.adView).visibility)

        // 86,400,000 ms is 24 hours, so the supporter date lies one day ahead.
        member.supporter = Date(System.currentTimeMillis() + 86_400_000)
        assertTrue(activity.hasPremiumAccess("abo.mois.pub"))
        EventBus.getDefault().post(QueryPurchaseListEvent(emptyList()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adView).visibility)

        // With the supporter date cleared, the ambassador flag alone grants access.
        member.supporter = null
        member.ambassador = true
        assertTrue(activity.hasPremiumAccess("abo.mois.pub"))
    }

    /**
     * Builds the account hub with the member passed under the extra it reads.
     */
    private fun hub(member: Member) = Robolectric.buildActivity(AccountActivity::class.java,
        Intent(app, AccountActivity::class.java).putExtra("com.pellafen.app.EXTRA_MEMBER", member)).setup().get()

    /** The support dialog's button starts the purchase (RevenueCat's offerings); with no store and no backend, nothing is bought. */
    @Test
    fun theSupportDialogStartsAPurchaseThatLeavesTheMemberUnpaid() {
        val member = Member(alias = "Buyer").apply { id = 7 }
        val a = hub(member)
        // The entitlement check configures RevenueCat for the member, as the screens do before offering a purchase.
        assertFalse(a.hasPremiumAccess("abo.mois.pub"))
        a.showSupportDialog(member, a, "purchase_from_test")
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a.getString(R.string.support_info_header), shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Five calls give about 1 s for the failing offering request to come back.
        repeat(5) { idle() }
        assertFalse(dialog.isShowing)
        assertNull(member.supporter)
        // The failed purchase leaves the member without a supporter date and without access.
        assertFalse(a.hasPremiumAccess("abo.mois.pub"))
    }

    /** What the store answers to a purchase reaches the screens on EventBus; a paid one (set by this test) hides the ad. */
    @Test
    fun theStoresAnswerToAPurchaseIsPostedAsItsEvent() {
        val a = hub(Member(alias = "Buyer").apply { id = 8 })
        val events = mutableListOf<Any>()
        val listener = object {
            @Subscribe fun ok(e: PurchaseOkEvent) { events += e }
            @Subscribe fun error(e: PurchaseErrorEvent) { events += e }
            @Subscribe fun cancel(e: PurchaseCancelEvent) { events += e }
        }
        EventBus.getDefault().register(listener)
        try {
            // billingHelper is private to BillingActivity, so it is read by reflection from the
            // class that declares it.
            val helper = BillingActivity::class.java.getDeclaredField("billingHelper").apply { isAccessible = true }.get(a) as BillingHelper
            // Calls onPurchasesUpdated as Play Billing's listener would be called, with only a
            // response code set.
            fun answer(code: Int, purchases: List<Purchase>?) =
                helper.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), purchases)
            answer(BillingResponseCode.USER_CANCELED, null)
            answer(BillingResponseCode.ITEM_UNAVAILABLE, null)
            // A purchase of the product, in state 0 and already acknowledged, with an empty
            // signature.
            val paid = Purchase("""{"productIds":["abo.mois.pub"],"purchaseState":0,"purchaseToken":"t","acknowledged":true}""", "")
            // The ad is made visible first so that hiding it can be observed.
            a.findViewById<View>(R.id.adView).visibility = View.VISIBLE
            answer(BillingResponseCode.OK, listOf(paid))
            idle()
            // Events arrive in call order: the cancel, then the error carrying its code, then the
            // success carrying the purchase list.
            assertTrue(events[0] is PurchaseCancelEvent)
            assertEquals(BillingResponseCode.ITEM_UNAVAILABLE, (events[1] as PurchaseErrorEvent).code)
            assertEquals(listOf(paid), (events[2] as PurchaseOkEvent).purchases)
            assertEquals(View.GONE, a.findViewById<View>(R.id.adView).visibility)
            assertTrue(a.hasPremiumAccess("abo.mois.pub"))
        } finally {
            // Unregistering in finally keeps the listener from staying on the default bus, which
            // later tests share.
            EventBus.getDefault().unregister(listener)
        }
    }
}
