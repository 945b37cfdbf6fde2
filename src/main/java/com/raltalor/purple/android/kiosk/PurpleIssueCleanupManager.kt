package com.raltalor.purple.android.kiosk

import android.app.Application
import android.content.Context
import com.raltalor.purple.android.bookmarks.BookmarkManager
import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.content.IssueInstallState
import dispatchers.DispatcherProvider
import content.DownloadableIssueService
import app.issuecontent.IssueDeleter
import app.issuecontent.IssueState
import app.issuecontent.IssueStateListener
import app.issuecontent.IssueStorage
import kioskconfig.KioskConfigurationManager
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import lifecycle.AppLifecycleService
import lifecycle.AppLifecycleState
import app.logging.CompanionBase
import kiosk.Issue
import app.model.api.IssueMetadata
import content.ContentIdParser
import app.persistence.ResourcePreferences
import com.raltalor.purple.android.R.string as ResourceIds

/**
 * Manages issues in a way that only a maximum amount of issues will be available locally.
 *
 * When more than the configured maximum amount of issues would be installed locally, the manager will delete some
 * issues. Old (not recently opened) issues are preferred for deletion.
 *
 * This class is intended to be used together with [IssueContentManager].
 */
class PurpleIssueCleanupManager(
    application: Application,
    private val issueContentManager: IssueContentManager,
    private val kioskConfigurationManager: KioskConfigurationManager,
    private val settingsManager: SettingsStore,
    private val bookmarkManager: BookmarkManager,
    private val kioskManager: IssueDeleter,
    private val downloadableIssueService: DownloadableIssueService,
    dispatcherProvider: DispatcherProvider,
    appLifecycleService: AppLifecycleService,
) : IssueStorage, IssueStateListener {

    companion object : CompanionBase()

    private val accessTimestampStore = ResourcePreferences(
        application.resources,
        application.getSharedPreferences("issue_cleanup_manager", Context.MODE_PRIVATE)
    )

    /**
     * Set of all issues which are currently opened.
     */
    private val openIssueIds = mutableSetOf<String>()

    /**
     * All cleanup work runs on this named dispatcher; the SupervisorJob keeps one failing child
     * from cancelling the scope.
     */
    private val dispatcher = dispatcherProvider.createDispatcher("CleanupManagerThread")

    private val scope = createCoroutineScope(SupervisorJob(), dispatcher)

    init {
        issueContentManager.addDownloadListener(this)
        appLifecycleService.getLifecycleState()
            .filter { it == AppLifecycleState.Resumed }
            .onEach {
                // Cleanup runs on each return to the foreground, and only when the kiosk
                // configuration enables it and the user setting is on, which defaults to true.
                if (isReady && isAutoCleanupEnabled()) {
                    startIssueCleanup()
                }
            }
            .catch { e -> logger.error(e) { "Error during issue cleanup: $e" } }
            .launchIn(scope)
    }

    /**
     * Clones and sorts the list of installed, deletable and allowed issues by access timestamp.
     *
     * @return The sorted list.
     */
    private suspend fun issueCleanupIssues(): List<Issue> {
        val issues = issueContentManager.getIssues()
        // Only content in storages that may be deleted is considered, so issues in other storages
        // are never removed here.
        val storages = issueContentManager.getStorages().filter { s -> issueContentManager.canDeleteStorage(s) }
        val contentPackages = storages.flatMap { s -> issueContentManager.getContentPackagesForStorage(s) }
        return contentPackages
            .mapNotNull { cp -> downloadableIssueService.getIssue(ContentIdParser.parse(cp.id)) }
            .filterNot { issue -> issue.publication.isChannelFlagged }
            .filterNot { issue -> issue.isExcludedFromCleanup }
            .filterNot { issue -> issues.map { it.packageId }.contains(issue.contentId) }
            .filter { issue -> bookmarkManager.getBookmarksForIssue(issue.id).isEmpty() }
            .let { it.sortedWith(IssueAccessComparator()) }
    }

    /**
     * Removes access timestamp for issue with given id.
     *
     * @param issueId ID of the issue to clear the access timestamp
     */
    private fun removeIssueAccessTimestamp(issueId: String) {
        logger.trace { "removeIssueAccessTimestamp: $issueId" }
        accessTimestampStore.remove(issueId.accessTimestampKey())
    }

    /**
     * Starts the issue cleanup by sorting provided issues and deleting old ones besides those which
     * are currently opened.
     */
    private suspend fun startIssueCleanup() {
        logger.debug { "startIssueCleanup, openIssues: $openIssueIds" }
        try {
            // With a count of 3 and six candidates, the first three (most recent) are kept and the
            // other three are deleted, except any that are open. Open issues are skipped but still
            // take no kept slot, so more than the count can remain locally.
            issueCleanupIssues()
                .drop(issueCount)
                .filter { !openIssueIds.contains(it.id) }
                .forEach { issue: Issue ->
                    logger.debug { "Deleting issue $issue" }
                    kioskManager.deleteIssue(issue, true)
                }
        } catch (e: Exception) {
            logger.error(e) { "Error during issue cleanup: ${e.message}" }
        }
    }

    /**
     * @return The number of issues which should be kept offline.
     */
    override val issueCount: Int get() {
        val default = kioskConfigurationManager.getDefaultIssueCount()
        return settingsManager.getIntRes(ResourceIds.issueCleanupCount, default)
    }

    /**
     * @return `true` when this class is ready to do some cleanup.
     */
    override val isReady: Boolean get() = kioskConfigurationManager.isIssueCleanupActive()

    /**
     * Removes an issue from the list of currently opened issues.
     *
     * @param issueId The id of the issue which was closed.
     */
    override fun removeIssue(issueId: String) {
        logger.debug { "onIssueClose: $issueId" }
        openIssueIds.remove(issueId)
        logger.info { "onIssueClose: $issueId -> $openIssueIds" }
    }

    /**
     * Gets called whenever the download state of an issue changes.
     */
    override fun onIssueStateChanged(contentId: String, oldState: IssueState, newState: IssueState) {
        when (newState.installState) {
            // Indexing counts as an access, so a freshly installed issue ranks as recent and is
            // not deleted by the next cleanup.
            IssueInstallState.INDEXING ->
                updateIssueAccessTimestamp(ContentIdParser.parse(contentId))

            // On uninstall, the issue is dropped from the open set and its timestamp is removed,
            // so a reinstall falls back to the publication timestamp.
            IssueInstallState.NOT_INSTALLED -> {
                val issueId = ContentIdParser.parse(contentId)
                openIssueIds.remove(issueId)
                removeIssueAccessTimestamp(issueId)
            }

            else -> Unit
        }
    }

    private inner class IssueAccessComparator : Comparator<Issue> {
        /**
         * Sorts newest-accessed first, since b is read before a: issues accessed at 300, 100 and
         * 200 come out as 300, 200, 100. The later drop(getIssueCount()) therefore keeps the most
         * recently used issues and deletes the tail.
         */
        override fun compare(a: Issue, b: Issue): Int {
            val v1 = getIssueSize(b)
            val v2 = getIssueSize(a)
            return compareValues(v1, v2)
        }
    }

    /**
     * Returns the date of the last access for given [issue].
     */
    override fun getIssueSize(issue: Issue): Long {
        // An issue that was never opened, or whose timestamp was cleared, falls back to its
        // publication timestamp, so it still sorts against opened issues.
        val timestamp = accessTimestampStore.getLong(issue.id.accessTimestampKey(), issue.publicationTimestamp)
        logger.trace { "getIssueAccessTimestamp(${issue.id}) -> $timestamp" }
        return timestamp
    }

    /**
     * Adds given issue to the currently opened issues.
     *
     * @param issueId The id of the issue which was opened.
     */
    override fun clearIssue(issueId: String) {
        logger.debug { "onIssueOpen: $issueId" }
        // openIssueIds is a plain mutable set that is also read on the cleanup dispatcher; it is
        // not synchronized.
        openIssueIds.add(issueId)
        updateIssueAccessTimestamp(issueId)
    }

    fun updateIssueAccessTimestamp(issueId: String) {
        logger.trace { "updateIssueAccessTimestamp: $issueId" }
        accessTimestampStore.putLong(issueId.accessTimestampKey(), System.currentTimeMillis())
    }

    /**
     * Converts an issue id to the key of the corresponding access timestamp.
     *
     * @return The key of the access timestamp for this issue id.
     */
    private fun String.accessTimestampKey() = "${ContentIdParser.parse(this)}_access"

    /**
     * Whether the metadata marks the issue as a channel issue.
     */
    private val IssueMetadata.isChannelFlagged: Boolean
        get() = propertyMap["channel"] == "true"

    /**
     * Reports only issues that are currently open, not every issue stored locally.
     */
    override fun hasIssue(issueId: String) = openIssueIds.contains(issueId)

    fun isAutoCleanupEnabled(): Boolean = settingsManager.getBooleanRes(ResourceIds.issueCleanupEnabled, true)
}
