/*
 * Adapts a package-level content manager to issue-level operations: choosing storage from
 * settings, finding and removing packages, starting and pausing downloads, and turning package
 * states into IssueState values. The init block registers the object as the content manager's URL
 * delegate, state listener and download listener. State changes then arrive in
 * onContentPackageStateChanged, go through toIssueState, and reach updateIssueState, which caches
 * one state per content id and notifies issue listeners only when the state differs. Failure and
 * progress callbacks are forwarded to their listeners on the main scope. A forbidden or
 * payment-required failure can restart a download after the entitlement session is refreshed.
 * Suspending operations run on an IO-backed supervisor scope, and a mutex per issue id serializes
 * work on a single issue.
 */
package com.raltalor.purple.android.kiosk

import app.analytics.events.IssueDownloadCancelledEvent
import kiosk.IssueInfo as CatalogIssue
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import kotlinx.coroutines.sync.withLock as runWithLock
import com.raltalor.purple.android.commons.ktx.withName
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.content.ContentManagerListener
import com.raltalor.purple.android.content.DownloadException
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.ForbiddenException
import com.raltalor.purple.android.content.IssueDownloadFailedCause
import com.raltalor.purple.android.content.IssueDownloadState
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.content.PaymentRequiredException
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.tracking.TrackingDispatcher
import app.content.dao.PackageDownload
import content.manager.ContentProvider2
import content.manager.ContentManager
import content.manager.ContentManagerDownloadListener
import content.manager.ContentPackageDownloader
import content.manager.ContentPackageState
import content.DownloadableIssueService
import content.manager.PackageBundleUrlProvider
import content.ContentIdParser
import kiosk.Issue
import app.issuecontent.DownloadProgressListener
import app.issuecontent.ErrorLogger
import app.issuecontent.IssueState
import app.issuecontent.IssueStateListener
import kioskconfig.KioskConfigurationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import mu.KLogging
import com.raltalor.purple.android.R.string as ResourceIds
import dispatchers.DispatcherProvider
import util.exhaustive
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The constructor parameters marked internal, not private, can be reached by code in the same
 * module, such as the helpers this class hands itself to in addOrUpdateIssues and
 * addIssueToStorage.
 */
class PurpleIssueContentManager(
    internal val contentManager: ContentManager,
    private val entitlementManager: EntitlementManager,
    private val kioskConfigurationManager: KioskConfigurationManager,
    private val settingsManager: SettingsStore,
    internal val trackingManager: TrackingDispatcher,
    private val downloadableIssueService: DownloadableIssueService,
    internal val connectivityService: ConnectivityService,
    private val urlProvider: PackageBundleUrlProvider,
    private val dispatcherProvider: DispatcherProvider
) : IssueContentManager, ContentManagerListener, ContentManagerDownloadListener {

    /**
     * Copy-on-write sets let listeners be added while another thread is iterating, and adding the
     * same listener twice keeps only one entry.
     */
    private val issueStateListeners = CopyOnWriteArraySet<IssueStateListener>()

    private val downloadErrorListeners = CopyOnWriteArraySet<ErrorLogger>()

    private val downloadProgressListeners = CopyOnWriteArraySet<DownloadProgressListener>()

    /**
     * Keyed by content id, with an initial capacity of 1000. clearCache and updateIssueState write
     * it, and updateIssueState reads the previous entry to decide whether listeners must be told
     * about a change.
     */
    private val issueStateCache: ConcurrentHashMap<String, CachedIssueState> =
        ConcurrentHashMap(1000)

    /**
     * A plain map, so every access goes through the synchronized getMutexForIssue. It is keyed by
     * issue id, not content id. Entries are only added, so each issue keeps the same mutex for the
     * lifetime of this object.
     */
    private val issueMutexes: MutableMap<String, Mutex> = mutableMapOf()

    /**
     * A SupervisorJob lets one failed child, such as a clearCache or error-handling launch, fail
     * without cancelling the scope or its sibling coroutines.
     */
    private val job = SupervisorJob()

    /**
     * Background scope on the IO dispatcher. The runInBackground helpers switch into its context.
     */
    private val scope = createCoroutineScope(job, dispatcherProvider.io).withName("IssueContentManager")

    /**
     * MainScope uses the main dispatcher, so error and progress listeners are always called on the
     * main thread.
     */
    private val listenerScope = MainScope().withName("IssueContentManagerListener")

    /**
     * Registration happens during construction, so callbacks can arrive as soon as the object
     * exists, possibly before the caller has added its own listeners.
     */
    init {
        contentManager.setDelegate(urlProvider)
        contentManager.addContentManagerListener(this)
        contentManager.addDownloadListener(this)
    }

    /**
     * Falls back to the first available storage when the settings hold no id, name an unknown
     * storage, or name one that is not available. Returns null only when no storage is available
     * at all.
     */
    override suspend fun getDefaultStorage(): Storage? {
        // Get the default storage from the settings.
        val storageId = settingsManager.getStringRes(
            ResourceIds.settings_key_storage_id,
            null
        )
        if (storageId != null) {
            val storage = contentManager.getStorage(storageId)
            if (storage != null && contentManager.isStorageAvailable(storage)) {
                return storage
            }
        }
        return contentManager.getAvailableStorages().firstOrNull()
    }

    override suspend fun setActiveStorage(storage: Storage): Boolean {
        // The default storage is the one the settings name, as getDefaultStorage reads it.
        if (!contentManager.isStorageAvailable(storage)) {
            // On failure the stored setting is left unchanged, so the previous default remains in
            // effect.
            return false
        }
        settingsManager.putStringRes(ResourceIds.settings_key_storage_id, storage.id)
        return true
    }

    override fun getContentProvider(contentId: String): ContentProvider2 = contentManager.getContentProviderForPackage(contentId)

    override suspend fun getIssues(): List<PackageDownload> = contentManager.getDownloads()

    override suspend fun getIssueIds(): List<String> = contentManager.getPackageIds()

    override suspend fun getStorages(): List<Storage> = contentManager.getStorages()

    override suspend fun getStorage(id: String): Storage? = contentManager.getStorage(id)

    /**
     * When getDefaultStorage finds nothing, the content manager's internal storage is used, so
     * this never returns null.
     */
    override suspend fun getCurrentStorage(): Storage = getDefaultStorage() ?: contentManager.getInternalStorage()

    /**
     * Deletability is the same as availability; no other condition is checked.
     */
    override suspend fun canDeleteStorage(storage: Storage): Boolean = contentManager.isStorageAvailable(storage)

    override suspend fun getContentPackagesForStorage(storage: Storage): List<ContentPackage> {
        return contentManager.getPackagesOf(storage)
    }

    override suspend fun getContentPackages(): List<ContentPackage> = contentManager.getPackages()

    /** The package of the issue [issueId], stored under a content id that ends in the issue's part. */
    override suspend fun getContentPackage(issueId: String): ContentPackage? =
        contentManager.findPackageByPartialId("/" + ContentIdParser.encode(issueId))

    /**
     * An unknown content id is silently ignored.
     */
    override suspend fun deleteIssue(contentId: String) {
        contentManager.getPackage(contentId)?.let { contentManager.removePackage(it) }
    }

    /**
     * Returns immediately. The cache is refilled in the background from the stored packages, but
     * entries whose issue cannot be found are left as they were, not removed. Because the cache is
     * written directly instead of through updateIssueState, no listener is notified.
     */
    override fun clearCache() {
        scope.launch {
            logger.trace { "Restoring issue states of stored content packages" }
            contentManager.getPackages().forEach { contentPackage ->
                val packageState = contentManager.getPackageState(
                    contentPackage.id,
                    contentPackage.version
                ) ?: ContentPackageState.NotInstalled
                // The version comes from the issue service, not from the stored package. If the
                // two differ, toIssueState finds no state for the requested version and falls back
                // to the stored package, which marks an update as available.
                val version = downloadableIssueService.getIssue(
                    ContentIdParser.parse(contentPackage.id)
                )?.version
                if (version != null) {
                    val state = toIssueState(packageState, contentPackage.id, version)
                    logger.trace { "Restored state of ${contentPackage.id}: $state" }
                    issueStateCache[contentPackage.id] =
                        CachedIssueState(
                            contentPackage.id,
                            version,
                            state
                        )
                } else {
                    logger.debug { "No issue found for content package ${contentPackage.id}" }
                }
            }
        }
    }

    override suspend fun downloadIssue(issue: Issue, silent: Boolean) {
        runInBackgroundAndJoin {
            deleteIssueWithLock(issue, this@PurpleIssueContentManager)
        }
    }

    /**
     * Each issue is added to the current storage under its own lock, so downloads of different
     * issues never wait on each other. All issues in one call share a single download id, the
     * group their downloads are queued in.
     */
    override suspend fun addOrUpdateIssues(issues: List<Issue>) {
        // One id groups the whole batch. An empty list creates the id and then does nothing.
        val downloadId = UUID.randomUUID().toString()
        issues.forEach { issue ->
            logger.trace { "Starting download $downloadId of issue ${issue.id}" }
            // Issues are processed one after another; each action is awaited before the next
            // begins.
            StartIssueDownloadsAction(this, issue, downloadId)()
        }
    }

    override suspend fun startDownload(issue: Issue) {
        runInBackgroundAndJoin {
            // Taking the issue's mutex stops a start from interleaving with addIssueToStorage on
            // the same issue.
            getMutexForIssue(issue).runWithLock {
                contentManager.startDownload(issue.contentId, null)
            }
        }
    }

    override suspend fun updateIssue(issue: Issue, silent: Boolean) {
        runInBackgroundAndJoin {
            // The tracking event is sent only when the pause actually took effect and the call is
            // not silent.
            val hasBeenSuccessfullyCanceled = contentManager.pauseDownload(issue.contentId)
            if (!silent && hasBeenSuccessfullyCanceled) {
                trackingManager.trackAction(IssueDownloadCancelledEvent(issue))
            }
        }
    }

    /**
     * The result is whatever addOrUpdateIssueSuspend returns. It is computed on the background
     * scope while holding the issue's mutex.
     */
    override suspend fun addIssueToStorage(
        storage: Storage,
        issue: Issue,
        offlineMode: Boolean
    ): Boolean = runInBackgroundAndAwait {
        logger.info { "Adding or updating issue ${issue.id}" }
        getMutexForIssue(issue).runWithLock {
            addOrUpdateIssueSuspend(this@PurpleIssueContentManager, issue, storage, offlineMode)
        }
    }

    /**
     * Maps a package state to an install state. Only Incomplete needs a file query, because a
     * package can be incomplete while its needed files are already present.
     */
    private suspend fun getInstallStateForIssue(
        contentPackageState: ContentPackageState,
        issueContentId: String,
        issueVersion: Int
    ): IssueInstallState {
        return when (contentPackageState) {
            ContentPackageState.NotInstalled -> IssueInstallState.NOT_INSTALLED
            ContentPackageState.Added -> IssueInstallState.INDEXING_QUEUED
            is ContentPackageState.Indexing -> IssueInstallState.INDEXING
            is ContentPackageState.IndexingFailed -> IssueInstallState.INDEXING_FAILED
            is ContentPackageState.Incomplete -> {
                // Example: three files, where the metadata file is COMPLETE and two page files are
                // pending, gives PARTIALLY_INSTALLED. If every file is COMPLETE, the result is
                // COMPLETELY_INSTALLED. An empty list also gives COMPLETELY_INSTALLED, because
                // all() holds on an empty list.
                val files = contentManager.getContentPackageFilesWithState(issueContentId, issueVersion)
                if (files.all { file ->
                        file.state == FileState.COMPLETE
                    }) {
                    // Returns straight from the function, skipping the rest of the when.
                    return IssueInstallState.COMPLETELY_INSTALLED
                }
                // A package with no metadata files also counts as partially installed, since all()
                // over an empty filtered list is true.
                if (files.filter { file ->
                        file.isMetadataFile
                    }.all { file ->
                        file.state == FileState.COMPLETE
                    }) {
                    IssueInstallState.PARTIALLY_INSTALLED
                } else {
                    IssueInstallState.INCOMPLETE
                }
            }
            ContentPackageState.Complete -> IssueInstallState.COMPLETELY_INSTALLED
            ContentPackageState.Unknown -> IssueInstallState.TEMPORARILY_UNAVAILABLE
        }.exhaustive
    }

    /**
     * Returns the best known state for an issue.
     */
    override suspend fun getDownloadState(contentId: String, version: Int): IssueState {
        // A package with no recorded state for this version is treated as NotInstalled, which lets
        // toIssueState look for another stored version.
        val packageState = contentManager.getPackageState(
            contentId,
            version
        ) ?: ContentPackageState.NotInstalled
        return toIssueState(packageState, contentId, version)
    }

    /**
     * Returns a flow that indicates the state of an issue.
     */
    override fun observeDownload(contentId: String, version: Int): Flow<IssueState?> = contentManager.getPackageEvents()
        .filter { event ->
            event.contentPackage.id == contentId
        }
        .map {
            // The event payload is not used. Each matching event triggers a fresh read of the
            // state for the requested version, and the filter matches on id only, so events for
            // any version of the package count. Later, distinctUntilChanged drops events that
            // produce an identical IssueState.
            contentManager.getPackageState(contentId, version) ?: ContentPackageState.NotInstalled
        }
        .onStart {
            // Start with the current state of the content package.
            emit(contentManager.getPackageStateFor(contentId, version) ?: ContentPackageState.NotInstalled)
        }
        .map { state ->
            toIssueState(state, contentId, version)
        }
        .distinctUntilChanged()

    /**
     * Adds an issue state listener.
     */
    override fun addDownloadListener(issueStateListener: IssueStateListener) {
        // Adding the same listener again has no effect, because the listeners are kept in a set.
        issueStateListeners.add(issueStateListener)
    }

    /**
     * Synchronized because issueMutexes is not thread-safe and callers run on background threads.
     * The lock ensures that two concurrent callers for one issue get the same Mutex.
     */
    @Synchronized
    internal fun getMutexForIssue(issue: Issue) = issueMutexes.getOrPut(issue.id) {
        Mutex()
    }

    /**
     * A snapshot of the last known state for a content id, along with the version that state was
     * computed for.
     */
    data class CachedIssueState(
        val contentId: String,
        val version: Int,
        val issueState: IssueState
    )

    override fun onContentPackageStateChanged(
        contentPackage: ContentPackage,
        oldState: ContentPackageState,
        newState: ContentPackageState,
        extra: Any?
    ) {
        val id = contentPackage.id
        /**
         * The callback is not a suspend function, so runBlocking holds the calling thread until
         * toIssueState, which may query the content manager, has finished.
         */
        val state = runBlocking {
            toIssueState(
                newState,
                contentPackage.id,
                contentPackage.version
            )
        }
        /**
         * Uses the package's own version, not an issue-service version, unlike clearCache.
         */
        updateIssueState(id, contentPackage.version, state)
    }

    override fun onDownloadFailed(
        contentPackageDownloader: ContentPackageDownloader,
        contentPackage: ContentPackage,
        throwable: Throwable
    ) {
        // The retry and the listener notification are launched separately on different scopes, so
        // their relative order is not fixed.
        scope.launch {
            handleDownloadError(throwable, contentPackage)
        }
        listenerScope.launch {
            // toList takes a snapshot, so listeners added during delivery do not receive this
            // error.
            downloadErrorListeners.toList().forEach { errorLogger ->
                errorLogger.logError(contentPackage.id, throwable)
            }
        }
    }

    override fun onDownloadProgress(contentPackage: ContentPackage, progress: Int, downloadedBytes: Long, totalBytes: Long) {
        // Each progress event launches its own coroutine on the main dispatcher.
        listenerScope.launch {
            downloadProgressListeners.toList().forEach { downloadProgressListener ->
                downloadProgressListener.onDownloadProgress(contentPackage.id, progress, downloadedBytes, totalBytes)
            }
        }
    }

    private suspend fun handleDownloadError(
        throwable: Throwable,
        contentPackage: ContentPackage
    ) {
        // Only a DownloadException whose cause is ForbiddenException or PaymentRequiredException
        // is handled; every other failure is ignored here.
        if (throwable is DownloadException) {
            when (throwable.cause) {
                is ForbiddenException, is PaymentRequiredException -> {
                    val issue = downloadableIssueService.getIssue(
                        ContentIdParser.parse(contentPackage.id)
                    )

                    // Only issues that allow entitlement trigger the entitlement process.
                    if (issue !is CatalogIssue ||
                        !issue.purchaseOptions.contains(CatalogPurchaseOption.ENTITLEMENT)
                    ) {
                        return
                    }

                    // Any exception from the refresh, the configuration check or the restart is
                    // caught and logged at debug level, so the download simply stays failed.
                    try {
                        entitlementManager.refreshSession()
                        // The session is refreshed before this check, so a refresh happens even
                        // when entitlement turns out to be disabled and no restart follows.
                        if (!kioskConfigurationManager.isEntitlementEnabled()) {
                            return
                        }
                        contentManager.startDownload(contentPackage.id, null)
                    } catch (exception: Exception) {
                        logger.debug { "Could not restart download of ${contentPackage.id}" }
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * For a first sighting, the default IssueState() stands in as the old state. The cache is
     * written before listeners run, so a listener reading the cache already sees the new value.
     */
    private fun updateIssueState(contentId: String, version: Int, issueState: IssueState) {
        val oldState =
            issueStateCache[contentId]?.issueState ?: IssueState()
        issueStateCache[contentId] =
            CachedIssueState(contentId, version, issueState)
        if (oldState != issueState) {
            // Listeners are called on the calling thread, not on listenerScope, and from a HashSet
            // copy, so the calling order is not fixed.
            HashSet(issueStateListeners).forEach { listener ->
                listener.onIssueStateChanged(contentId, oldState, issueState)
            }
        }
    }

    /**
     * A missing cause maps to UNKNOWN.
     */
    private fun DownloadFailureCause?.toIssueDownloadFailedCause(): IssueDownloadFailedCause = when (this) {
        null -> IssueDownloadFailedCause.UNKNOWN
        DownloadFailureCause.NETWORK -> IssueDownloadFailedCause.NETWORK
        DownloadFailureCause.INSUFFICIENT_SPACE -> IssueDownloadFailedCause.INSUFFICIENT_SPACE
        DownloadFailureCause.PAYMENT_REQUIRED -> IssueDownloadFailedCause.PAYMENT_REQUIRED
        DownloadFailureCause.NOT_FOUND -> IssueDownloadFailedCause.NOT_FOUND
        DownloadFailureCause.UNKNOWN -> IssueDownloadFailedCause.UNKNOWN
    }

    /**
     * Derives install state, download state, progress, update availability and failure cause from
     * a single package state. When the requested version is not installed, it uses whatever
     * version of the package is stored instead.
     */
    internal suspend fun toIssueState(
        state: ContentPackageState,
        issueContentId: String,
        issueVersion: Int
    ): IssueState {
        // The case when a newer version is available for download.
        var installedVersion = issueVersion
        // Example: version 5 is requested, but stored version 4 is Complete. The state becomes
        // Complete with installedVersion 4, giving COMPLETELY_INSTALLED, IDLE, 100% progress and
        // updateAvailable true.
        val contentPackageState = if (state == ContentPackageState.NotInstalled) {
            contentManager.getPackage(issueContentId).takeIf {
                it != null
            }?.let { storedContentPackage ->
                // Use the state of the stored content package of this issue instead.
                installedVersion = storedContentPackage.version
                // If the stored package has no recorded state, the let yields null and the
                // original NotInstalled is kept. installedVersion still holds the stored version
                // in that case.
                contentManager.getPackageState(
                    storedContentPackage.id,
                    storedContentPackage.version
                )
            } ?: state
        } else {
            state
        }
        val installState = getInstallStateForIssue(contentPackageState, issueContentId, installedVersion)
        // The paused flag splits two states: QUEUED becomes PAUSED, and DOWNLOADING becomes
        // PAUSING while the transfer is still stopping. Every other package state maps to IDLE
        // apart from a queued indexing or a failed incomplete download.
        val downloadState = when (contentPackageState) {
            ContentPackageState.NotInstalled, ContentPackageState.Added -> IssueDownloadState.IDLE
            is ContentPackageState.Indexing -> {
                if (contentPackageState.downloadQueued) {
                    IssueDownloadState.QUEUED
                } else {
                    IssueDownloadState.IDLE
                }
            }
            is ContentPackageState.Incomplete -> {
                when (contentPackageState.downloadState) {
                    DownloadState.NONE -> IssueDownloadState.IDLE
                    DownloadState.FAILED -> IssueDownloadState.FAILED
                    DownloadState.QUEUED -> {
                        if (contentPackageState.paused) {
                            IssueDownloadState.PAUSED
                        } else {
                            IssueDownloadState.QUEUED
                        }
                    }
                    DownloadState.DOWNLOADING -> {
                        if (contentPackageState.paused) {
                            IssueDownloadState.PAUSING
                        } else {
                            IssueDownloadState.DOWNLOADING
                        }
                    }
                    DownloadState.COMPLETE -> IssueDownloadState.IDLE
                }
            }
            ContentPackageState.Complete -> IssueDownloadState.IDLE
            is ContentPackageState.IndexingFailed -> IssueDownloadState.IDLE
            ContentPackageState.Unknown -> IssueDownloadState.IDLE
        }.exhaustive
        // A fully installed issue reports 100 even when its package is still Incomplete, as
        // happens when all its files are complete. Otherwise an Incomplete package reports its own
        // progress, Complete reports 100, and any other state reports 0.
        val progress = if (installState == IssueInstallState.COMPLETELY_INSTALLED) {
            100
        } else {
            if (contentPackageState is ContentPackageState.Incomplete) {
                contentPackageState.progress
            } else {
                if (contentPackageState == ContentPackageState.Complete) {
                    100
                } else {
                    0
                }
            }
        }
        // True only when the requested version was missing and a different stored version supplied
        // the state.
        val updateAvailable = state == ContentPackageState.NotInstalled &&
            contentPackageState != ContentPackageState.NotInstalled
        // A failure cause is set only for IndexingFailed, or for Incomplete when its download
        // state is FAILED; every other case gives null.
        val failureCause = when (contentPackageState) {
            is ContentPackageState.IndexingFailed -> contentPackageState.failureCause.toIssueDownloadFailedCause()
            is ContentPackageState.Incomplete -> {
                if (downloadState == IssueDownloadState.FAILED) {
                    contentPackageState.failureCause.toIssueDownloadFailedCause()
                } else {
                    null
                }
            }
            else -> null
        }
        return IssueState(installState, downloadState, progress, updateAvailable, failureCause)
    }

    /**
     * Switches to the background scope's context and suspends the caller until the block's result
     * is ready.
     */
    private suspend fun <T> runInBackgroundAndAwait(block: suspend CoroutineScope.() -> T): T {
        return withContext(scope.coroutineContext) {
            block()
        }
    }

    /**
     * Same as runInBackgroundAndAwait, but for blocks that return nothing.
     */
    private suspend fun runInBackgroundAndJoin(block: suspend CoroutineScope.() -> Unit) {
        withContext(scope.coroutineContext) {
            block()
        }
    }

    /**
     * KLogging supplies the logger used throughout this class.
     */
    companion object : KLogging()
}
