package pageview

import com.raltalor.purple.android.tracking.BaseTrackingEvent
import views.TrackingView

/**
 * A tracked view, keyed by its view key in the tracking config; its attributes go into the
 * optional parameters.
 */
abstract class ViewEventBase(eventKey: String) : BaseTrackingEvent(eventKey), TrackingView
