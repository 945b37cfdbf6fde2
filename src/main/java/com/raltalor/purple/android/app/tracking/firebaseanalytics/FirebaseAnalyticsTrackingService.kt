/*
 * Sends analytics actions, screen views and user attributes to Firebase Analytics. Names and
 * parameter values come from per-event config templates; keys are run through sanitize, and names,
 * keys and values are passed through truncate with the length limits held in the companion. enable
 * and disable switch collection on and off and register or unregister this service for activity
 * lifecycle callbacks, which keep currentActivity pointing at the last resumed activity. Purchase
 * events are ignored, and a missing or blank name template turns any call into a no-op.
 */
package com.raltalor.purple.android.app.tracking.firebaseanalytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.Keep
import app.analytics.events.AnalyticsEvent
import purchases.PurchaseEvent
import views.TrackingView
import com.google.firebase.analytics.FirebaseAnalytics
import com.raltalor.purple.android.tracking.AttributeConfig
import com.raltalor.purple.android.tracking.BaseTrackingService
import com.raltalor.purple.android.tracking.EventConfig
import com.raltalor.purple.android.tracking.TrackingDependencies as TrackingServiceContext
import de.psdev.licensesdialog.model.Notice
import com.raltalor.purple.android.R
import firebaseanalytics.sanitize
import firebaseanalytics.truncate
import app.logging.CompanionBase

/**
 * Implementation of [BaseTrackingService] using Firebase Analytics.
 */
@Keep
class FirebaseAnalyticsTrackingService(
    trackingServiceContext: TrackingServiceContext
) : BaseTrackingService(trackingServiceContext), Application.ActivityLifecycleCallbacks {

    /**
     * Each limit is the second argument to truncate for one kind of value: screen names 36, event
     * names 40, user property keys 24 and values 36, event parameter keys 40 and values 100.
     */
    companion object : CompanionBase() {
        private const val TRACKING_SERVICE_KEY = "firebase_analytics"
        private const val TRACKING_SERVICE_NAME = "Tracking (Firebase Analytics)"
        const val MAX_SCREEN_NAME_LENGTH = 36
        const val MAX_EVENT_NAME_LENGTH = 40
        const val MAX_USER_PROPERTY_KEY_LENGTH = 24
        const val MAX_USER_PROPERTY_VALUE_LENGTH = 36
        const val MAX_EVENT_PARAM_KEY_LENGTH = 40
        const val MAX_EVENT_PARAM_VALUE_LENGTH = 100
    }

    /**
     * Lazy, so the Firebase instance is first fetched by whichever enable, disable or tracking
     * call runs first.
     */
    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(trackingServiceContext.application)
    }

    override val vendorId: String by lazy { application.getString(R.string.vendor_id_google_firebase) }

    override val configKey: String
        get() = TRACKING_SERVICE_KEY

    override val name: String
        get() = TRACKING_SERVICE_NAME

    /**
     * Joins two string resources into one text, such as a version followed by its scm version in
     * parentheses.
     */
    override val versionInfo: String by lazy {
        with(application) {
            val version = getString(R.string.firebase_analytics_version)
            val scmVersion = getString(R.string.firebase_analytics_scm_version)
            "$version ($scmVersion)"
        }
    }

    override val openSourceNotices: Collection<Notice>
        get() = emptyList()

    /**
     * Set in onActivityResumed and cleared by disable or by the destruction of that same activity.
     */
    private var currentActivity: Activity? = null

    /**
     * Unregistering stops further lifecycle updates, and clearing the field drops the reference to
     * the last resumed activity.
     */
    override fun disable() {
        firebaseAnalytics.setAnalyticsCollectionEnabled(false)
        trackingServiceContext.application.unregisterActivityLifecycleCallbacks(this)
        currentActivity = null
    }

    override fun enable() {
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        trackingServiceContext.application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check clears the field only for the activity that was last resumed, so
        // destroying some other activity keeps the current one.
        if (currentActivity === activity) currentActivity = null
    }

    /**
     * The key argument is not used: the property to clear is found by the cleaned "name" template,
     * which is the same name setAttribute writes, and setting it to null removes it.
     */
    override fun removeAttribute(key: String, attributeConfig: AttributeConfig) {
        val name = attributeConfig.templates["name"] ?: ""
        if (name.isNotBlank()) {
            val cleanedName = truncate(sanitize(name), MAX_USER_PROPERTY_KEY_LENGTH)
            firebaseAnalytics.setUserProperty(cleanedName, null)
        }
    }

    /**
     * The "name" template is used as it stands, without applyTemplate, so user property names
     * cannot contain event parameters.
     */
    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: String) {
        val name = attributeConfig.templates["name"] ?: ""
        if (name.isNotBlank()) {
            val cleanedName = truncate(sanitize(name), MAX_USER_PROPERTY_KEY_LENGTH)
            val cleanedValue = truncate(value, MAX_USER_PROPERTY_VALUE_LENGTH)
            firebaseAnalytics.setUserProperty(cleanedName, cleanedValue)
        }
    }

    override fun trackAction(
        trackingEvent: AnalyticsEvent,
        trackingConfig: EventConfig
    ) {
        logger().debug { "trackAction[trackingEvent=$trackingEvent, trackingConfig=$trackingConfig" }
        // The "action" template is resolved against the event's optional parameters, and a null or
        // blank result logs nothing.
        applyTemplate(trackingConfig.templates["action"], trackingEvent.optionalParameters)?.let { action ->
            if (action.isNotBlank()) {
                val bundle = Bundle()
                // Each configured parameter template is resolved the same way; its value is
                // limited to 100 and its sanitized key to 40.
                trackingConfig.parameters.forEach { (key, template) ->
                    val cleaned = truncate(applyTemplate(template, trackingEvent.optionalParameters), MAX_EVENT_PARAM_VALUE_LENGTH)
                    bundle.putString(
                        truncate(sanitize(key), MAX_EVENT_PARAM_KEY_LENGTH),
                        cleaned
                    )
                }
                // The event name is sanitized before truncation, so the 40-character limit applies
                // to the sanitized text.
                firebaseAnalytics.logEvent(truncate(sanitize(action), MAX_EVENT_NAME_LENGTH), bundle)
            }
        }
    }

    override fun trackPurchase(
        purchaseEvent: PurchaseEvent,
        purchaseConfig: EventConfig
    ) {
        // purchases are not tracked
    }

    override fun trackView(
        viewEvent: TrackingView,
        viewConfig: EventConfig
    ) {
        logger().debug { "trackView[viewEvent=$viewEvent, viewConfig=$viewConfig" }
        // The template is checked for blankness before resolution and the result again afterwards,
        // because a non-blank template can resolve to null or to text that sanitizes to blank.
        viewConfig.templates["name"]?.let { nameTemplate ->
            if (nameTemplate.isNotBlank()) {
                val cleanedName = truncate(sanitize(applyTemplate(nameTemplate, viewEvent.optionalParameters) ?: ""), MAX_SCREEN_NAME_LENGTH)
                if (cleanedName.isNotBlank()) {
                    val bundle = Bundle()
                    viewConfig.parameters.forEach { (key, template) ->
                        val cleaned = truncate(applyTemplate(template, viewEvent.optionalParameters), MAX_EVENT_PARAM_VALUE_LENGTH)
                        bundle.putString(
                            truncate(sanitize(key), MAX_EVENT_PARAM_KEY_LENGTH),
                            cleaned
                        )
                    }
                    // Put after the configured parameters, so it replaces any configured parameter
                    // whose cleaned key matches FirebaseAnalytics.Param.SCREEN_NAME.
                    bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, cleanedName)
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
                }
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle
    ) {
        // no action required
    }

    override fun onActivityStarted(activity: Activity) {
        // no action required
    }

    override fun onActivityStopped(activity: Activity) {
        // no action required
    }

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
        // no action required
    }

    override fun onActivityPaused(activity: Activity) {
        // no action required
    }

    /**
     * The numeric and Boolean overloads go the same way as the String one, after toString: 1.5f
     * becomes "1.5" and true becomes "true", each limited to 36 characters.
     */
    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Int) {
        val name = attributeConfig.templates["name"] ?: ""
        if (name.isNotBlank()) {
            val cleanedName = truncate(sanitize(name), MAX_USER_PROPERTY_KEY_LENGTH)
            val cleanedValue = truncate(value.toString(), MAX_USER_PROPERTY_VALUE_LENGTH)
            firebaseAnalytics.setUserProperty(cleanedName, cleanedValue)
        }
    }

    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Float) {
        val name = attributeConfig.templates["name"] ?: ""
        if (name.isNotBlank()) {
            val cleanedName = truncate(sanitize(name), MAX_USER_PROPERTY_KEY_LENGTH)
            val cleanedValue = truncate(value.toString(), MAX_USER_PROPERTY_VALUE_LENGTH)
            firebaseAnalytics.setUserProperty(cleanedName, cleanedValue)
        }
    }

    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Long) {
        // A missing template is handled through the null-safe check, which rejects null just as it
        // rejects a blank name.
        val name = attributeConfig.templates["name"]
        if (name?.isNotBlank() == true) {
            val cleanedName = truncate(sanitize(name), MAX_USER_PROPERTY_KEY_LENGTH)
            val cleanedValue = truncate(value.toString(), MAX_USER_PROPERTY_VALUE_LENGTH)
            firebaseAnalytics.setUserProperty(cleanedName, cleanedValue)
        }
    }

    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Boolean) {
        val name = attributeConfig.templates["name"]
        if (name?.isNotBlank() == true) {
            val cleanedName = truncate(sanitize(name), MAX_USER_PROPERTY_KEY_LENGTH)
            val cleanedValue = truncate(value.toString(), MAX_USER_PROPERTY_VALUE_LENGTH)
            firebaseAnalytics.setUserProperty(cleanedName, cleanedValue)
        }
    }
}
