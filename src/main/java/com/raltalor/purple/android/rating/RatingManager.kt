/*
 * Decides when to ask the user for an in-app Play review, from a persisted count of foreground
 * sessions and the days since first start or last prompt. When enabled, construction clears the
 * counters if the stored version differs from the app version, and builds a flow that adds one
 * session on each Resumed state, but only while something collects it. launchReviewIfNeeded asks
 * shouldShowDialog, which needs both criteria and, on success, records the time and zeroes the
 * count before the review is launched in the activity's lifecycle scope.
 */
package com.raltalor.purple.android.rating

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.persistence.PersistentDataService
import com.raltalor.purple.android.config.AppConfigManager
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import lifecycle.AppLifecycleService
import lifecycle.AppLifecycleState
import app.logging.CompanionBase

class RatingManager(
    private val persistentDataService: PersistentDataService,
    appConfigurationManager: AppConfigManager,
    appLifecycleService: AppLifecycleService
) {

    /**
     * Configuration is read once at construction, so later config changes are not seen by this
     * instance.
     */
    private val ratingEnabled = appConfigurationManager.isAnalyticsEnabled()
    private val daysBeforeFirstShow = appConfigurationManager.getTabletColumnCount()
    private val daysBetweenShows = appConfigurationManager.getTabletGridSize()
    private val sessionsBeforeFirstShow = appConfigurationManager.getPhoneColumnCount()
    private val sessionsBetweenShows = appConfigurationManager.getPhoneGridSize()
    private val appVersion = appConfigurationManager.appVersion

    // Counts a new session every time the app comes to the foreground.
    val flow: Flow<Unit> = if (ratingEnabled) {
        logger.debug { "enabling rating manager" }
        checkVersion()
        appLifecycleService
            .getLifecycleState()
            .filter { it == AppLifecycleState.Resumed }
            .onEach {
                recordNewSession()
            }
            .map { }
    } else {
        flow { }
    }

    private fun checkVersion() {
        logger.debug { "checkVersion" }
        // A missing stored version also differs, so the first run starts counting from now.
        if (persistentDataService.getString(RATING_PREF_VERSION, null) != appVersion) {
            persistentDataService.remove(RATING_PREF_SESSION_COUNT)
            persistentDataService.remove(RATING_PREF_LAST_SHOWN)
            persistentDataService.putString(RATING_PREF_VERSION, appVersion)
            persistentDataService.putLong(RATING_PREF_FIRST_START, System.currentTimeMillis())
        }
    }

    private fun isDayCriteriaMet(): Boolean {
        val lastShown = persistentDataService.getLong(RATING_PREF_LAST_SHOWN, 0L)
        return if (lastShown == 0L) {
            // A missing first-start time defaults to now, giving zero days and so no prompt.
            daysSince(persistentDataService.getLong(RATING_PREF_FIRST_START, System.currentTimeMillis())) > daysBeforeFirstShow
        } else {
            daysSince(lastShown) > daysBetweenShows
        }
    }

    private fun recordNewSession() {
        logger.debug { "newSession" }
        val count = persistentDataService.getInt(RATING_PREF_SESSION_COUNT, 0) + 1
        persistentDataService.putInt(RATING_PREF_SESSION_COUNT, count)
        logger.debug { "newSession -> new count: $count" }
    }

    private fun isSessionCriteriaMet(): Boolean {
        val lastShown = persistentDataService.getLong(RATING_PREF_LAST_SHOWN, 0L)
        val count = persistentDataService.getInt(RATING_PREF_SESSION_COUNT, 0)
        return if (lastShown == 0L) {
            // Strict comparison: with a threshold of 5, the sixth session is the first that
            // passes.
            count > sessionsBeforeFirstShow
        } else {
            count > sessionsBetweenShows
        }
    }

    private fun launchReview(activity: AppCompatActivity) {
        logger.debug { "launchReview" }
        // The request waits until the activity is resumed; cancellation is rethrown so the
        // coroutine still stops with its scope.
        activity.lifecycleScope.launchWhenResumed {
            try {
                val reviewManager = ReviewManagerFactory.create(activity)
                val reviewInfo = reviewManager.requestReview()
                reviewManager.launchReview(activity, reviewInfo)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.debug { "launchReview -> review not shown: $e" }
            }
        }
    }

    fun launchReviewIfNeeded(activity: AppCompatActivity) {
        logger.debug { "launchReviewIfNeeded" }
        if (this.shouldShowDialog()) {
            this.launchReview(activity)
        }
    }

    fun shouldShowDialog(): Boolean {
        logger.debug { "shouldShowDialog" }
        if (ratingEnabled) {
            logger.debug { "shouldShowDialog -> enabled" }
            val sessionMet = isSessionCriteriaMet()
            val dayMet = isDayCriteriaMet()
            logger.debug { "shouldShowDialog -> sessions: $sessionMet, days: $dayMet" }
            if (sessionMet && dayMet) {
                logger.debug { "shouldShowDialog -> both criteria met" }
                // State is written before any review is requested, so a review that is not shown
                // still starts a new interval.
                persistentDataService.putLong(RATING_PREF_LAST_SHOWN, System.currentTimeMillis())
                persistentDataService.putInt(RATING_PREF_SESSION_COUNT, 0)
                return true
            }
        }
        return false
    }

    private fun daysSince(timeMillis: Long): Int {
        val diff: Long = (System.currentTimeMillis() - timeMillis)
        // Rounds up partial days: 3.01 days gives 4, which passes a threshold of 3, while exactly
        // 3 days gives 3 and does not. A clock set back gives zero or less.
        return ceil(diff / TimeUnit.DAYS.toMillis(1).toDouble()).toInt()
    }

    companion object :
        CompanionBase() {

        /**
         * These strings are the storage keys; changing one loses the values saved under it.
         */
        private const val RATING_PREF_LAST_SHOWN: String = "RATING_PREF_LAST_SHOWN"
        private const val RATING_PREF_VERSION: String = "RATING_PREF_VERSION"
        private const val RATING_PREF_SESSION_COUNT: String = "RATING_PREF_SESSIONS"
        private const val RATING_PREF_FIRST_START: String = "RATING_PREF_FIRST_START"

    }
}
