/*
 * Declares a front end for tracking views, actions, purchases and string or boolean attributes
 * without any per-call config; it exposes its list of services and an enabled flag, and init is
 * suspending.
 */
package com.raltalor.purple.android.tracking

import app.analytics.events.AnalyticsEvent
import purchases.PurchaseEvent
import views.TrackingView

interface TrackingDispatcher {

    suspend fun init()

    fun trackAction(action: AnalyticsEvent)

    fun trackView(view: TrackingView)

    fun trackPurchase(purchase: PurchaseEvent)

    fun setStringAttribute(key: String, value: String)

    fun setBooleanAttribute(key: String, value: Boolean)

    fun removeAttribute(key: String)

    val trackingServices: List<TrackingService>

    val isEnabled: Boolean
}
