/*
 * Set the listeners, then call build, which creates the billing client with this object as its
 * purchase listener. queryPurchases and handlePurchase do nothing before build or after destroy.
 * queryPurchases connects if needed, keeps the member's subscriptions for hasAccess and hands them
 * to the query listener on the UI thread. onPurchasesUpdated sorts each purchase result into ok,
 * cancelled or error for the purchase listener. handlePurchase acknowledges a paid purchase and
 * then tells the confirm listener.
 */
package app.media

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The store purchases of the member through Google Play Billing: queries them, acknowledges a
 * new one, and tells the listeners.
 */
class BillingHelper(private val activity: Activity) : PurchasesUpdatedListener {

    interface ConfirmListener {
        /**
         * The default body lets an implementer skip the confirmation.
         */
        fun onPurchaseConfirmed(purchase: Purchase) {}
    }

    interface PurchaseListener {
        fun onPurchaseError(code: Int)
        fun onPurchaseOk(list: List<Purchase>?)
        fun onPurchaseCanceled()
    }

    private var confirmListener: ConfirmListener? = null
    private var queryListener: ((BillingHelper, List<Purchase>) -> Unit)? = null
    private var purchaseListener: PurchaseListener? = null
    private var client: BillingClient? = null
    /**
     * Result of the last successful query. It is empty until then, so hasAccess starts out false.
     */
    private var purchases: List<Purchase> = emptyList()

    fun setConfirmListener(listener: ConfirmListener) = apply { confirmListener = listener }

    fun setQueryListener(listener: (BillingHelper, List<Purchase>) -> Unit) = apply { queryListener = listener }

    fun setPurchaseListener(listener: PurchaseListener) = apply { purchaseListener = listener }

    /**
     * The client is created unconnected; queryPurchases opens the connection.
     */
    fun build() = apply {
        client = BillingClient.newBuilder(activity)
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
    }

    /** Connects when needed, then hands the member's subscriptions to the query listener. */
    fun queryPurchases() {
        val client = client ?: return
        // A ready client queries at once; otherwise the query waits for setup to finish.
        if (client.isReady) {
            query(client)
            return
        }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // When setup fails, no query runs and the query listener is not called.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) query(client)
            }

            // After a disconnect the client is no longer ready, so the next queryPurchases
            // reconnects.
            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun query(client: BillingClient) {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        // The listener is posted to the UI thread. A failed query keeps the previous purchases and
        // calls nothing.
        client.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                this.purchases = purchases
                activity.runOnUiThread { queryListener?.invoke(this, purchases) }
            }
        }
    }

    /** Acknowledges a purchase that is paid and not yet acknowledged. */
    suspend fun handlePurchase(purchase: Purchase) {
        val client = client ?: return
        // A pending purchase returns here unacknowledged, as does one already acknowledged.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged) return
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // Suspends until the acknowledge callback resumes it with the result.
        val result = suspendCancellableCoroutine { continuation ->
            client.acknowledgePurchase(params) { continuation.resume(it) }
        }
        // The confirm listener hears only of successful acknowledgements; a failed one stays
        // silent.
        if (result.responseCode == BillingClient.BillingResponseCode.OK) confirmListener?.onPurchaseConfirmed(purchase)
    }

    /** True once a query found the member's monthly plan paid. */
    fun hasAccess() = isPurchased(purchases, "abo.mois.pub")

    fun destroy() {
        client?.endConnection()
        // Cleared so that later queries and acknowledgements return at once.
        client = null
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // Example: a user cancel goes to onPurchaseCanceled, while any other non-OK code is passed
        // as its number to onPurchaseError.
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> purchaseListener?.onPurchaseOk(purchases)
            BillingClient.BillingResponseCode.USER_CANCELED -> purchaseListener?.onPurchaseCanceled()
            else -> purchaseListener?.onPurchaseError(result.responseCode)
        }
    }

    /**
     * Example: a purchase of the product that is still pending gives false, since only PURCHASED
     * counts.
     */
    companion object {
        /** True when the list holds a paid purchase of that product. */
        fun isPurchased(purchases: List<Purchase>, sku: String): Boolean =
            purchases.any { sku in it.products && it.purchaseState == Purchase.PurchaseState.PURCHASED }
    }
}
