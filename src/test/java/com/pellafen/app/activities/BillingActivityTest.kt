package com.pellafen.app.activities

import android.Manifest
import android.os.Looper
import android.view.View
import app.events.QueryPurchaseListEvent
import com.pellafen.app.network.data.Member
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingActivityTest {
    /** J23: no store purchase (the billing service answers unpaid): ads show; a future supporter date or an ambassador has premium access and no ads. */
    @Test
    fun premiumAccessDecidesTheAds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val member = Member(alias = "Zoé").apply { id = 4 }
        activity.updateMember(member)
        assertFalse(activity.hasPremiumAccess("abo.mois.pub"))
        EventBus.getDefault().post(QueryPurchaseListEvent(emptyList()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(com.pellafen.app.R.id.adView).visibility)

        member.supporter = Date(System.currentTimeMillis() + 86_400_000)
        assertTrue(activity.hasPremiumAccess("abo.mois.pub"))
        EventBus.getDefault().post(QueryPurchaseListEvent(emptyList()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(com.pellafen.app.R.id.adView).visibility)

        member.supporter = null
        member.ambassador = true
        assertTrue(activity.hasPremiumAccess("abo.mois.pub"))
    }
}
