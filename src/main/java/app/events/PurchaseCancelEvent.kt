package app.events

/** Posted on EventBus by BillingActivity: the member cancelled the purchase. */
class PurchaseCancelEvent
