package app.events

/** Posted on EventBus by BillingActivity: the purchase failed with this billing response code. */
class PurchaseErrorEvent(val code: Int)
