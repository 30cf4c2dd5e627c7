/*
 * Tracks whether the current member has paid or supporter access, and shows or hides a banner ad
 * to match, using Google Play Billing purchases and RevenueCat customer info together. On each
 * resume a BillingHelper is built and queried. Its callbacks store the purchase list, pass the
 * first purchase to handlePurchase and post EventBus events, which this activity receives between
 * onStart and onStop to set the ad's visibility. Access checks may configure RevenueCat for the
 * reporter. The customer info that comes back then sets the member's supporter expiry, saves the
 * member, notifies the subclass and schedules a SupporterScheduler job.
 */
package com.pellafen.app.activities

import android.annotation.SuppressLint
import android.view.View
import app.api.SupporterScheduler
import app.events.PurchaseCancelEvent
import app.events.PurchaseErrorEvent
import app.events.PurchaseOkEvent
import app.events.QueryPurchaseListEvent
import app.media.BillingHelper
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.logInWith
import com.revenuecat.purchases.syncPurchasesWith
import com.pellafen.app.network.data.Member
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Date

abstract class BillingActivity : MemberReportActivity() {

    val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Set only by the customer info observer in onStart. It is true while RevenueCat reports at
     * least one active entitlement.
     */
    private var hasActiveEntitlement = false
    /**
     * Last list from a query or a successful purchase. hasPremiumAccess checks it, so it is empty
     * until the first query returns.
     */
    private var purchases: List<Purchase> = emptyList()
    /**
     * Assigned in setupBilling, which onResume calls before queryPurchases; any earlier access
     * throws because the property is lateinit.
     */
    private lateinit var billingHelper: BillingHelper

    /**
     * When a subclass returns null, setAdVisible does nothing.
     */
    protected abstract val adView: AdView?

    /**
     * - purchase and confirmation
     * - purchase polling
     */
    open fun setupBilling() {
        // Rebuilt on every onResume call, so the listeners always write to this activity's current
        // fields.
        billingHelper = BillingHelper(this)
                .setConfirmListener(object : BillingHelper.ConfirmListener {})
                // means to poll for purchases
                .setQueryListener { billingHelper, purchasesList ->
                    purchases = purchasesList
                    // Only the first purchase in the list is handled, on the main dispatcher.
                    if (purchasesList.isNotEmpty()) {
                        coroutineScope.launch {
                            billingHelper.handlePurchase(purchasesList[0])
                        }
                    }
                    // Posted even for an empty list, so onQueryPurchaseListEvent still
                    // re-evaluates the ad.
                    EventBus.getDefault().post(QueryPurchaseListEvent(purchasesList))
                }
                // means to notify purchase events
                .setPurchaseListener(object : BillingHelper.PurchaseListener {
                    override fun onPurchaseError(code: Int) {
                        EventBus.getDefault().post(PurchaseErrorEvent(code))
                    }

                    override fun onPurchaseOk(list: List<Purchase>?) {
                        // A null list is ignored entirely: no event is posted and the stored
                        // purchases stay unchanged.
                        if (list != null) {
                            EventBus.getDefault().post(PurchaseOkEvent(list))
                            if (list.isNotEmpty()) {
                                coroutineScope.launch {
                                    billingHelper.handlePurchase(list[0])
                                }
                            }
                            this@BillingActivity.purchases = list
                        }
                    }

                    override fun onPurchaseCanceled() {
                        EventBus.getDefault().post(PurchaseCancelEvent())
                    }
                })
                .build()
    }

    @SuppressLint("MissingPermission")
    fun setAdVisible(visible: Boolean) {
        // The argument acts as "has premium access". True hides the ad at once. False requests an
        // ad, and the view is shown only once one loads; a failed load keeps it hidden.
        adView?.let { adView ->
            when (visible) {
                true -> {
                    adView.visibility = View.GONE
                }
                else -> {
                    val adRequest = AdRequest.Builder().build()
                    adView.adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            adView.visibility = View.VISIBLE
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            adView.visibility = View.GONE
                        }
                    }
                    adView.loadAd(adRequest)
                }
            }
        }
    }

    /**
     * Starts a RevenueCat configure or sync only when neither a Play purchase nor an active
     * entitlement is known. That work runs asynchronously and does not change this call's result.
     * The answer is true for a supporter date in the future; otherwise it depends on the Play
     * purchase or the ambassador flag.
     */
    open fun hasPremiumAccess(purchaseRef: String): Boolean {
        val hasPurchase = BillingHelper.isPurchased(purchases, purchaseRef)
        if (!hasPurchase && !hasActiveEntitlement) {
            if (!Purchases.isConfigured) {
                configurePurchases()
            }
            if (Purchases.isConfigured) {
                Purchases.sharedInstance.syncPurchasesWith { }
            } else {
                configurePurchases()
                FirebaseCrashlytics.getInstance().recordException(Exception("No revenueCat config"))
            }
        }

        // is there a supporter date ?
        val supporter: Date? = reporter?.supporter
        // For example, a supporter date one day ahead grants access even with no purchase, while
        // yesterday's date falls through to the purchase and ambassador check.
        if (supporter != null && supporter.after(Date())) {
            return true
        }

        // if not supporter, true if hasPurchase or ambassador
        return hasPurchase || reporter?.ambassador?: false
    }

    fun syncDisplayName() {
        // sync report alias with revenueCat display name
        Purchases.sharedInstance.setDisplayName(reporter?.alias)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // If onResume never ran, the lateinit access throws here; the exception is recorded
            // instead of crashing the destroy.
            billingHelper.destroy()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onPurchaseOkEvent(event: PurchaseOkEvent) {
        // A successful purchase hides the ad without waiting for a new query.
        setAdVisible(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onQueryPurchaseListEvent(event: QueryPurchaseListEvent) {
        // Passing the access result hides the ad for premium members and loads one for everyone
        // else.
        setAdVisible(hasPremiumAccess("abo.mois.pub"))
    }

    override fun onResume() {
        super.onResume()
        setupBilling()
        billingHelper.queryPurchases()
    }

    override fun onStart() {
        super.onStart()
        // The observer is bound to this lifecycle, so the flag is only updated while the activity
        // is at least started.
        reportViewModel.customerInfo.observe(this) { customerInfo: CustomerInfo? ->
            hasActiveEntitlement = customerInfo?.run {
                entitlements.active.isNotEmpty()
            } ?: false
        }
        // Registration lasts until onStop, so purchase events posted while stopped are not
        // delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    fun configurePurchases() {
        // Does nothing when there is no reporter. The RevenueCat user ID is the reporter's id as a
        // string.
        reporter?.run {
            val reporterId = id.toString()
            // Captured before applyCustomerInfo overwrites reporter.supporter, so the old and new
            // expiry can be compared.
            val supporter = supporter
            if (!Purchases.isConfigured) {
                // First use configures the SDK and logs in the reporter. Later calls only fetch
                // customer info; both paths end in applyCustomerInfo.
                Purchases.configure(
                        PurchasesConfiguration.Builder(
                                this@BillingActivity, "goog_YOUR_REVENUECAT_API_KEY"
                        ).appUserID(reporterId).build()
                ).logInWith(reporterId, ::purchaseErrorCallback) { customerInfo: CustomerInfo, created: Boolean ->
                    reportViewModel.setCustomerInfo(customerInfo)
                    applyCustomerInfo(customerInfo, this, supporter)
                }
            } else {
                Purchases.sharedInstance.getCustomerInfo(object : ReceiveCustomerInfoCallback {
                    override fun onReceived(customerInfo: CustomerInfo) {
                        reportViewModel.setCustomerInfo(customerInfo)
                        applyCustomerInfo(customerInfo, this@run, supporter)
                    }

                    override fun onError(purchasesError: PurchasesError) {
                        purchaseErrorCallback(purchasesError)
                    }
                })
            }
        }
    }

    /**
     * Even on failure the subclass is notified with the current reporter, so its view can refresh
     * from local data.
     */
    private fun purchaseErrorCallback(purchasesError: PurchasesError) {
        FirebaseCrashlytics.getInstance().recordException(Exception(purchasesError.message))
        reporter?.let {
            onMemberUpdated(it)
        }
    }

    /**
     * Runs in a fixed order: set the expiry from customer info, push the display name, save the
     * member, notify the subclass, then schedule.
     */
    private fun applyCustomerInfo(customerInfo: CustomerInfo?, reporter: Member, savedSupporter: Date?) {
        updateSupporterDate(customerInfo, reporter)
        syncDisplayName()
        updateMember(reporter)
        onMemberUpdated(reporter)
        reporter.supporter?.let {
            // Schedules the later of the two dates. If saved is day 10 and new is day 40, day 40
            // is scheduled; if new is day 5, day 10 is scheduled; equal dates schedule nothing;
            // with no saved date the new one is used.
            when {
                savedSupporter != null -> when {
                    it.after(savedSupporter) -> SupporterScheduler.schedule(it)
                    it.before(savedSupporter) -> SupporterScheduler.schedule(savedSupporter)
                }
                else -> SupporterScheduler.schedule(it)
            }
        }
    }

    abstract fun onMemberUpdated(reporter: Member)

    private fun updateSupporterDate(customerInfo: CustomerInfo?, reporter: Member) {
        // supporter date from the "supporter" entitlement
        val supporter = customerInfo?.getExpirationDateForEntitlement("supporter")
        if (supporter != null) {
            reporter.supporter = supporter
        } else {
            // supporter date from the subscription product
            val supporterSubPurchase = customerInfo?.getExpirationDateForProductId("sub.mois.pub")
            if (supporterSubPurchase != null) {
                reporter.supporter = supporterSubPurchase
            } else {
                // supporter date from the "abo.mois.pub" product
                val supporterPermanent = customerInfo?.getExpirationDateForProductId("abo.mois.pub")
                if (supporterPermanent != null) {
                    reporter.supporter = supporterPermanent
                }
            }
        }
    }
}
