/*
 * Turns account, entitlement, purchase, subscription-code and foreground events into catalog sync
 * jobs, and tracks and cleans up issues as their download state changes. initialize() registers
 * this object as a download listener, starts one merged event flow in the shared scope and
 * enqueues a first sync. Each event becomes a unique WorkManager request whose "full_sync" flag
 * depends on the event type. State-change callbacks run lookups and tracking in the same scope.
 * They may call deleteIssue, which clears the content manager, repository and soft bookmarks for
 * an issue.
 */
package com.raltalor.purple.android.kiosk

import android.app.Application

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import app.analytics.events.IssueDeletedEvent
import app.analytics.events.IssueDownloadFailedEvent
import app.analytics.events.IssueDownloadedEvent
import app.analytics.events.IssuePreviewDownloadedEvent
import app.account.AccountService
import app.issuecontent.IssueState
import app.issuecontent.IssueStateListener
import app.issuecontent.KioskManager
import app.persistence.PersistentDataService
import app.purchases.BillingService
import app.purchases.SubscriptionCodesManager as SubscriptionCodeManager

import kiosk.Issue
import kiosk.IssueInfo
import kiosk.isLocked

import com.raltalor.purple.android.bookmarks.SoftBookmarkManager
import com.raltalor.purple.android.catalog.CatalogSynchronizationWorker
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.commons.ktx.createScope
import com.raltalor.purple.android.content.IssueDownloadState
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.tracking.TrackingDispatcher

import content.ContentIdParser

import kotlin.time.Duration.Companion.hours

import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch

import mu.KLogging

import dispatchers.DispatcherProvider
import content.DownloadableIssueService
import lifecycle.AppLifecycleService
import lifecycle.AppLifecycleState

class DefaultKioskManager(
    private val accountService: AccountService,
    private val purchasesManager: BillingService,
    private val subscriptionCodesManager: SubscriptionCodeManager,
    private val graphQLCatalogRepository: GraphQLCatalogRepository,
    private val appLifecycleService: AppLifecycleService,
    private val application: Application,
    private val issueContentManager: IssueContentManager,
    private val entitlementManager: EntitlementManager,
    private val softBookmarkManager: SoftBookmarkManager,
    private val downloadableIssueService: DownloadableIssueService,
    private val trackingManager: TrackingDispatcher,
    private val dispatcherProvider: DispatcherProvider,
    private val persistentDataService: PersistentDataService,
) : KioskManager, IssueStateListener {

    companion object : KLogging()

    /**
     * A SupervisorJob keeps one failing child coroutine, such as a state-change handler, from
     * cancelling the scope and with it the catalog event collection.
     */
    private val job = SupervisorJob()

    /**
     * Every coroutine this class launches runs here, on the provider's main dispatcher.
     */
    private val scope = createScope(job, dispatcherProvider.main)

    sealed class KioskEvent {
        object AccountChanged : KioskEvent()
        object EntitlementChanged : KioskEvent()
        object PurchasesChanged : KioskEvent()
        object SubscriptionCodesChanged : KioskEvent()
        /**
         * Resume is the only event that carries its own full-sync choice. Every other event always
         * forces a full sync.
         */
        data class Resume(val fullSync: Boolean) : KioskEvent()
    }

    /**
     * A missing timestamp defaults to 0, so a catalog that was never synced is always due. For
     * example, a last sync 25 hours ago is older than now minus 24 hours, so it is due, while one
     * 23 hours ago is not.
     */
    private fun isCatalogSyncDue(): Boolean =
        persistentDataService.getLong(
            "catalog_last_sync",
            0L
        ) < System.currentTimeMillis() - 24.hours.inWholeMilliseconds

    /*
     Triggers a catalog sync on:
     - account changes
     - a finished log out (LOGGING_OUT -> LOGGED_OUT) or log in (LOGGING_IN -> LOGGED_IN)
     - purchase and subscription code changes
     - the app returning to the foreground
     */
    private fun startListeningForCatalogChanges() {
        val accountChanges = accountService.getEvents().map { KioskEvent.AccountChanged }
        // scan pairs each login state with the previous one. The seed LOGGED_OUT pair is only a
        // placeholder for the first real change. distinctUntilChanged drops a matching pair equal
        // to the one just before it. So a second LOGGING_OUT→LOGGED_OUT with no login completion
        // in between triggers no sync.
        val entitlementInvalidations =
            entitlementManager.loginState
                // skip the current state, only react to later changes
                .drop(1)
                .scan(EntitlementManager.LoginState.LOGGED_OUT to EntitlementManager.LoginState.LOGGED_OUT) { prev, next -> prev.second to next }
                .filter {
                    // Only completed transitions count, so intermediate states such as LOGGING_IN
                    // alone never enqueue a sync.
                    it.first == EntitlementManager.LoginState.LOGGING_OUT && it.second == EntitlementManager.LoginState.LOGGED_OUT ||
                            (it.first == EntitlementManager.LoginState.LOGGING_IN && it.second == EntitlementManager.LoginState.LOGGED_IN)
                }
                .distinctUntilChanged()
                .map { KioskEvent.EntitlementChanged }
        val purchaseInvalidations = purchasesManager.purchaseEvents().map { KioskEvent.PurchasesChanged }
        val subscriptionCodesInvalidations = subscriptionCodesManager.subscriptionChanges.map { KioskEvent.SubscriptionCodesChanged }
        // Every return to the foreground enqueues work, but only a due sync asks for a full one. The
        // state at hand is skipped: initialize() enqueues the first sync itself.
        val resume =
            appLifecycleService.getLifecycleState().drop(1).filter { it == AppLifecycleState.Resumed }
                .map { KioskEvent.Resume(isCatalogSyncDue()) }
        // All sources feed one collector, so syncs are enqueued one event at a time in arrival
        // order.
        merge(
            accountChanges,
            entitlementInvalidations,
            purchaseInvalidations,
            subscriptionCodesInvalidations,
            resume
        )
            .onEach { enqueueCatalogSync(it) }
            .catch {
                // catch ends the merged flow. After any upstream error, no further event enqueues
                // a sync until startListeningForCatalogChanges runs again.
                logger.error(it) { "Error during catalog change events: ${it.message}" }
            }
            .launchIn(scope)
    }

    private fun enqueueCatalogSync(event: KioskEvent) {
        // every event other than Resume requests a full sync
        val fullSync = (event as? KioskEvent.Resume)?.fullSync ?: true
        val inputData = Data.Builder()
            .putBoolean("full_sync", fullSync)
            .build()

        val workManager = WorkManager.getInstance(application)

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val catalogSyncRequest = OneTimeWorkRequest.Builder(CatalogSynchronizationWorker::class.java)
            .setConstraints(constraints)
            .setInputData(inputData)
            .build()
        // Using one unique name with APPEND_OR_REPLACE chains a new request after pending sync
        // work rather than running two syncs side by side. The chain is replaced if the earlier
        // work has failed or was cancelled.
        workManager.enqueueUniqueWork(
            "catalogSynchronization",
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            catalogSyncRequest
        )
    }

    /**
     * Registering the listener before the flows start means state changes during setup are still
     * handled. Lifecycle and entitlement flows drop their current value, so this call supplies the
     * first sync.
     */
    override fun initialize() {
        issueContentManager.addDownloadListener(this)
        startListeningForCatalogChanges()
        // manually insert a Resume event so that a sync is enqueued right away
        enqueueCatalogSync(KioskEvent.Resume(isCatalogSyncDue()))
    }

    /**
     * Only issues for which isLocked() is true are removed. Each one goes through the non-silent
     * path of deleteIssue.
     */
    override suspend fun deleteAllIssues() {
        graphQLCatalogRepository.getLocalIssues()
            .filter { it.isLocked() }
            .forEach {
                deleteIssue(it)
            }
    }

    override fun onIssueStateChanged(
        contentId: String,
        oldState: IssueState,
        newState: IssueState
    ) {
        val id = ContentIdParser.parse(contentId)
        // The lookup suspends, so it runs in the scope instead of blocking the caller. An id with
        // no matching issue is ignored.
        scope.launch {
            val issue = downloadableIssueService.getIssue(id)
            if (issue != null) {
                // A failure is reported only when it follows DOWNLOADING. A failure from any other
                // state produces no event.
                if (oldState.downloadState == IssueDownloadState.DOWNLOADING && newState.downloadState == IssueDownloadState.FAILED) {
                    trackingManager.trackAction(IssueDownloadFailedEvent(issue))
                } else if (oldState.installState != IssueInstallState.COMPLETELY_INSTALLED &&
                    newState.installState == IssueInstallState.COMPLETELY_INSTALLED
                ) {
                    // A preview that finishes installing is only tracked. A full IssueInfo is
                    // tracked and then silently has its preview removed, because the full issue
                    // takes its place.
                    if (issue.isPreview) {
                        trackingManager.trackAction(IssuePreviewDownloadedEvent(issue))
                    } else if (issue is IssueInfo) {
                        trackingManager.trackAction(IssueDownloadedEvent(issue))
                        deleteIssue(
                            issue = issue.previewIssue,
                            silent = true
                        )
                    }
                }
            }
        }
    }

    /**
     * A null issue, such as a full issue without a preview, returns without effect. With silent
     * set to true, no deletion is tracked.
     */
    override suspend fun deleteIssue(issue: Issue?, silent: Boolean) {
        if (issue == null) {
            return
        }
        issueContentManager.updateIssue(issue, silent)
        issueContentManager.downloadIssue(issue, silent)
        // Both the issue record and any preview record stored under the same id are removed from
        // the local catalog.
        graphQLCatalogRepository.deleteIssue(issue.id)
        graphQLCatalogRepository.deletePreviewIssue(issue.id)
        val contentId = issue.contentId
        softBookmarkManager.removeBookmark(contentId)
        // The current bookmark is cleared only when it points at this issue, so reading position
        // for other issues is kept.
        if (softBookmarkManager.getCurrentBookmarkId() == contentId) {
            softBookmarkManager.clearCurrentBookmark()
        }
        // Only non-silent deletions of full issues are tracked, so automatic preview cleanup never
        // produces a deletion event.
        if (!silent && issue is IssueInfo) {
            trackingManager.trackAction(IssueDeletedEvent(issue))
        }
    }
}
