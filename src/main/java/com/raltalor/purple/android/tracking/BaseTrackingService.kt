/*
 * Base for tracker integrations that turns consent changes into calls to the subclass's enable and
 * disable and keeps the resulting on/off state that isEnabled reports. Subclasses supply the event
 * and attribute handling. applyTemplate renders a Mustache template against an event's parameters,
 * and loadNoticesFromResource reads license notices from a raw XML resource.
 */
package com.raltalor.purple.android.tracking

import android.app.Application
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.Keep
import app.analytics.events.AnalyticsEvent
import purchases.PurchaseEvent
import views.TrackingView
import com.samskivert.mustache.Mustache
import com.raltalor.purple.android.consent.ConsentStatus
import de.psdev.licensesdialog.model.Notice
import app.logging.CompanionBase
import de.psdev.licensesdialog.NoticesXmlParser

@Keep
abstract class BaseTrackingService(
    protected val trackingServiceContext: TrackingDependencies
) : TrackingService {

    companion object : CompanionBase()

    protected val application: Application = trackingServiceContext.application

    /**
     * Only setEnabled writes this, so the state that isEnabled reports follows onConsentUpdated.
     */
    private var enabled = false
    override val isEnabled get() = this.enabled

    abstract fun enable()
    abstract fun disable()

    abstract override fun trackView(view: TrackingView, config: EventConfig)
    abstract override fun trackAction(action: AnalyticsEvent, config: EventConfig)
    abstract override fun trackPurchase(purchase: PurchaseEvent, config: EventConfig)

    abstract override fun setAttribute(key: String, config: AttributeConfig, value: String)
    abstract override fun setAttribute(key: String, config: AttributeConfig, value: Boolean)
    abstract fun setAttribute(key: String, config: AttributeConfig, value: Int)
    abstract fun setAttribute(key: String, config: AttributeConfig, value: Long)
    abstract fun setAttribute(key: String, config: AttributeConfig, value: Float)
    abstract override fun removeAttribute(key: String, config: AttributeConfig)

    open fun handleDeepLink(uri: Uri) = Unit

    protected open fun setEnabled(isEnabled: Boolean) {
        this.enabled = isEnabled
    }

    protected fun applyTemplate(
        template: String?, optionalParameters: Map<String, String>
    ): String? {
        // Null or blank templates are returned as they are, without compiling.
        if (template.isNullOrBlank()) {
            return template
        }
        // Missing or null variables render as empty text instead of failing.
        val mustache = Mustache.compiler().nullValue("").defaultValue("").compile(template.trim())
        // Keys are upper-cased, so templates must name variables in upper case; with a parameter
        // page_id=7, the template {{PAGE_ID}} renders as 7. If two keys differ only by case, one
        // of them overwrites the other.
        val data = optionalParameters.mapKeys { (key, _) -> key.uppercase() }
        return mustache.execute(data)
    }

    protected fun loadNoticesFromResource(resources: Resources, resource: Int): List<Notice> {
        // Any failure, such as a missing resource or bad XML, is logged and yields an empty list.
        return try {
            resources.openRawResource(resource).use { bis ->
                NoticesXmlParser.parse(bis).notices
            }
        } catch (e: Exception) {
            logger().error(e) { "Error loading notices: ${e.message}" }
            emptyList()
        }
    }

    override fun onConsentUpdated(consentStatus: ConsentStatus) {
        logger().debug { "onConsentUpdated to $consentStatus for ${javaClass.simpleName}" }
        when (consentStatus) {
            ConsentStatus.GRANTED -> {
                // Enabling runs only while off; if enable throws, the state stays disabled, so a
                // later GRANTED tries again.
                if (!isEnabled) {
                    try {
                        enable()
                        setEnabled(true)
                    } catch (e: Exception) {
                        logger().warn(e) { "Error enabling tracker '$name': ${e.message}" }
                    }
                }
            }
            ConsentStatus.NOT_GRANTED -> {
                if (isEnabled) {
                    // The state is set to disabled in finally, so it turns off even when disable
                    // throws.
                    try {
                        disable()
                    } catch (e: Exception) {
                        logger().warn(e) { "Error disabling tracker '$name': ${e.message}" }
                    } finally {
                        setEnabled(false)
                    }
                }
            }
            else -> {
                // Nothing to do here
            }
        }
    }
}
