package app.events

import com.android.billingclient.api.Purchase

/** Posted on EventBus by BillingActivity. */
class QueryPurchaseListEvent(val purchases: List<Purchase>)
