/*
 * Supplies the kiosk's application context: startup initialization, the check that decides whether
 * content opens, open-source notices and tracking parameters. initialize sets up the worker
 * factory and preferences before it starts the kiosk manager and clears the content cache. Version
 * and notice data are read lazily from resources once, then reused on every call.
 */
package com.raltalor.purple.android.kiosk

import android.app.Application
import android.os.Bundle
import app.issuecontent.ActivityTracker
import app.issuecontent.ContentOpener
import app.issuecontent.IssueStorage
import app.issuecontent.KioskManager
import app.bootstrap.Initializer
import kioskconfig.KioskConfigurationManager
import app.persistence.InitializablePreferences
import dispatchers.DispatcherProvider
import app.logging.CompanionBase
import com.raltalor.purple.android.R
import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.catalog.DaggerWorkerFactory
import com.raltalor.purple.android.commons.ktx.createScope
import com.raltalor.purple.android.entitlement.EntitlementManager
import de.psdev.licensesdialog.model.Notice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class PurpleKioskContext(
    application: Application,
    private val deviceIdManager: Initializer,
    private val dispatcherProvider: DispatcherProvider,
    private val daggerWorkerFactory: DaggerWorkerFactory,
    private val securePersistentDataService: InitializablePreferences,
    private val kioskManager: KioskManager,
    private val entitlementManager: EntitlementManager,
    private val kioskConfigurationManager: KioskConfigurationManager,
    private val issueContentManager: IssueContentManager,
    private val purpleActivityTracker: ActivityTracker,
    private val issueCleanupManager: IssueStorage,
) : KioskContext(application) {

    private val scope: CoroutineScope = createScope(SupervisorJob(), dispatcherProvider.io)

    private val kioskTag = "PurpleKiosk"

    /**
     * Holds one entry; for example, version name 5.0 and code 42 give Kiosk mapped to "5.0 (42)".
     */
    private val versions: Map<String, String> by lazy {
        val versionName = application.getString(R.string.purple_kiosk_version)
        val versionCode = application.getString(R.string.purple_kiosk_scm_version)
        mapOf(
            "Kiosk" to "$versionName ($versionCode)",
        )
    }

    /**
     * Kiosk notices come first, then the second notice list; both raw resources are read only on
     * the first getNotices call.
     */
    private val openSourceNotices: List<Notice> by lazy {
        with(application.resources) {
            loadNoticesFromResource(this, R.raw.kiosk_notices) + loadNoticesFromResource(this, R.raw.purple_notices)
        }
    }

    override suspend fun shouldOpenContent(
        params: OpenContentParams,
        optionalExtras: Bundle?,
    ): Boolean {
        // Only a top activity that implements ContentOpener can open content. Each requested issue
        // is cleared from storage before that activity decides; without one, nothing is cleared
        // and the result is false.
        val topActivity = purpleActivityTracker.topActivity
        return if (topActivity is ContentOpener) {
            params.issueIds.forEach { issueId ->
                issueCleanupManager.clearIssue(issueId)
            }
            topActivity.shouldOpenContent(params, optionalExtras)
        } else {
            false
        }
    }

    override suspend fun initialize() {
        // The cast throws if the application is not a PurpleApplication.
        with(application as PurpleApplication) {
            workerFactory.addFactory(daggerWorkerFactory)
        }
        // Runs outside the try, so a failure here propagates without the warning below.
        securePersistentDataService.initializeWithKey(deviceIdManager.name)
        // clearCache is skipped when kiosk manager initialization throws. The error is logged and
        // rethrown, so the caller still sees it.
        try {
            kioskManager.initialize()
            issueContentManager.clearCache()
        } catch (e: Exception) {
            logger.warn("Error during onCreate: {}", e.message, e)
            throw e
        }
    }

    override fun getNotices(): List<Notice> = openSourceNotices

    override fun getTrackingParams(): Map<String, String> = versions

    companion object : CompanionBase()
}
