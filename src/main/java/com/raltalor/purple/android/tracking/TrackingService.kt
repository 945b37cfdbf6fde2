/*
 * Contract each tracker implements: identity and license info, a consent hook, and view, action,
 * purchase and attribute calls that each take the config for that event or attribute.
 */
package com.raltalor.purple.android.tracking

import app.analytics.events.AnalyticsEvent
import purchases.PurchaseEvent
import views.TrackingView
import com.raltalor.purple.android.consent.ConsentStatus
import de.psdev.licensesdialog.model.Notice

interface TrackingService {
    val name: String
    val vendorId: String
    val versionInfo: String
    val isEnabled: Boolean
    val openSourceNotices: Collection<Notice>
    /**
     * The key under which this tracker is configured.
     */
    val configKey: String

    fun onConsentUpdated(consentStatus: ConsentStatus)

    fun trackView(view: TrackingView, config: EventConfig)

    fun trackAction(action: AnalyticsEvent, config: EventConfig)

    fun trackPurchase(purchase: PurchaseEvent, config: EventConfig)

    fun setAttribute(key: String, config: AttributeConfig, value: String)

    fun setAttribute(key: String, config: AttributeConfig, value: Boolean)

    fun removeAttribute(key: String, config: AttributeConfig)
}
