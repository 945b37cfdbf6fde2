package purchases

import com.raltalor.purple.android.tracking.TrackingEvent

/**
 * A tracked purchase, keyed by its purchase key in the tracking config.
 */
interface PurchaseEvent : TrackingEvent
