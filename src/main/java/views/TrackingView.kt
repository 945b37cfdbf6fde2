package views

import com.raltalor.purple.android.tracking.TrackingEvent

/**
 * A tracked view (a screen or page shown), keyed by its view key in the tracking config.
 */
interface TrackingView : TrackingEvent
