package app.analytics.events

import com.raltalor.purple.android.tracking.TrackingEvent

/**
 * Common interface of all analytics events.
 */
interface AnalyticsEvent : TrackingEvent
