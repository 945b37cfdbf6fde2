/*
 * Derives app-wide start, foreground, background and stop events from the callbacks of all
 * activities in the application, registering itself as soon as it is constructed. Three counters
 * track how many activities are created, started and resumed, and the callbacks compare them with
 * zero to spot the first or last activity. Transitions are skipped while an activity is recreated
 * for a configuration change. Each detected transition is sent to the tracking dispatcher and then
 * published as the new value of the state flow, which begins as Stopped.
 */
package com.raltalor.purple.android.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import lifecycle.AppLifecycleService
import lifecycle.AppLifecycleState
import com.raltalor.purple.android.tracking.TrackingDispatcher
import app.analytics.events.AppPausedEvent
import app.analytics.events.AppResumedEvent
import app.analytics.events.AppStartedEvent
import app.analytics.events.AppStoppedEvent
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import app.logging.CompanionBase

class DefaultAppLifecycleService(
    application: Application,
    private val trackingManager: TrackingDispatcher,
) : AppLifecycleService, Application.ActivityLifecycleCallbacks {

    private val createdCount = AtomicInteger(0)
    private val startedCount = AtomicInteger(0)
    private val resumedCount = AtomicInteger(0)

    /**
     * Whether the most recently stopped activity was stopped for a configuration change.
     */
    private var changingConfigurations = false

    private val lifecycleState = MutableStateFlow<AppLifecycleState>(AppLifecycleState.Stopped)

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logger.debug { "onActivityCreated[activity=$activity]" }
        // getAndIncrement returns the count before this activity, so 0 means it is the first one.
        // A first activity recreated after a configuration change is not treated as a fresh start.
        val c = createdCount.getAndIncrement()
        // first activity created -> app started
        if (c == 0 && !changingConfigurations) {
            onAppStarted()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        logger.debug { "onActivityStarted[activity=$activity]" }
        val create = createdCount.get()
        // On first launch created is already 1 and started is 0 here, so Resumed follows Started
        // at once. Because started is read before incrementing, only the activity that takes the
        // count from 0 to 1 can fire it.
        val started = startedCount.getAndIncrement()
        val resumed = resumedCount.get()
        // an activity exists, but none was started or resumed before -> app back in foreground
        if (create >= 1 && started == 0 && resumed == 0 && !changingConfigurations) {
            onAppResumed()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        logger.debug { "onActivityResumed[activity=$activity]" }
        resumedCount.incrementAndGet()
    }

    override fun onActivityPaused(activity: Activity) {
        logger.debug { "onActivityPaused[activity=$activity]" }
        resumedCount.decrementAndGet()
    }

    override fun onActivityStopped(activity: Activity) {
        logger.debug { "onActivityStopped[activity=$activity]" }
        val resumed = resumedCount.get()
        val create = createdCount.get()
        startedCount.decrementAndGet()
        // The value stored here is read by the created and started callbacks of the recreated
        // activity, so a restart after a configuration change raises no start or resume events.
        changingConfigurations = activity.isChangingConfigurations
        // nothing resumed and the stopped activity is neither finishing nor changing configuration
        // -> app in background
        if (resumed == 0 && !activity.isFinishing && create > 0 && !changingConfigurations) {
            onAppPaused()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Do nothing
    }

    override fun onActivityDestroyed(activity: Activity) {
        logger.debug { "onActivityDestroyed[activity=$activity]" }
        // Stop fires only when the last created activity is destroyed because it is finishing, not
        // when it is destroyed for recreation.
        if (createdCount.decrementAndGet() == 0 && activity.isFinishing && !activity.isChangingConfigurations) {
            onAppStopped()
        }
    }

    override fun getLifecycleState(): MutableStateFlow<AppLifecycleState> = lifecycleState

    companion object : CompanionBase()

    private fun onAppPaused() {
        logger.info { "onAppPaused" }
        trackingManager.trackAction(AppPausedEvent())
        lifecycleState.value = AppLifecycleState.Paused
    }

    private fun onAppResumed() {
        logger.info { "onAppResumed" }
        trackingManager.trackAction(AppResumedEvent())
        lifecycleState.value = AppLifecycleState.Resumed
    }

    private fun onAppStarted() {
        logger.info { "onAppStarted" }
        trackingManager.trackAction(AppStartedEvent())
        lifecycleState.value = AppLifecycleState.Started
    }

    private fun onAppStopped() {
        logger.info { "onAppStopped" }
        trackingManager.trackAction(AppStoppedEvent())
        lifecycleState.value = AppLifecycleState.Stopped
    }
}
