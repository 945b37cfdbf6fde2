package app.analytics.events

import com.raltalor.purple.android.tracking.BaseTrackingEvent

/**
 * The super class of all app related tracking events.
 */
abstract class AppEvent(eventKey: String) : BaseTrackingEvent(eventKey), AnalyticsEvent
