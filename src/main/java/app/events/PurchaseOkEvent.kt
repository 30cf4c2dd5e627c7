package app.events

import com.android.billingclient.api.Purchase

/** Posted on EventBus by BillingActivity. */
class PurchaseOkEvent(val purchases: List<Purchase>)
