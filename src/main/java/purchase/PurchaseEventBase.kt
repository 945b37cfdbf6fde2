package purchase

import com.raltalor.purple.android.tracking.BaseTrackingEvent
import purchases.PurchaseEvent

/**
 * A tracked purchase of a product, keyed by its purchase key in the tracking config; its
 * attributes go into the optional parameters.
 */
abstract class PurchaseEventBase(
    eventKey: String,
    val productId: String,
    val transactionId: String,
    val price: Double,
    val currencyCode: String
) : BaseTrackingEvent(eventKey), PurchaseEvent
