package com.raltalor.purple.android.catalog

import android.app.Application
import com.raltalor.purple.android.bookmarks.BookmarkManager
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.kiosk.IssueContentManager
import app.issuecontent.IssueDeleter
import app.issuecontent.IssueStorage
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import app.logging.CompanionBase
import app.catalog.db.CatalogIssueEntity as LocalIssue
import app.catalog.db.CatalogPreviewIssueEntity as LocalPreviewIssue
import app.persistence.PersistentDataService
import app.purchases.BillingService
import com.raltalor.purple.android.R
import issues.IssueUrls

/**
 * This [CatalogSynchronizer] is used to synchronize the catalog data with the backend.
 *
 * First, it fetches the catalog data from the backend.
 * Then, it removes all local data that is no longer present on the backend or has deletion flag set.
 * Finally, it updates the local data with the information from the backend.
 */
class GraphQLCatalogSynchronizer @JvmOverloads constructor(
    private val application: Application,
    private val repository: GraphQLCatalogRepository,
    private val purchasesManager: BillingService,
    private val kioskManager: IssueDeleter,
    private val issueContentManager: IssueContentManager,
    private val issueCleanupManager: IssueStorage,
    private val catalogDatabase: CatalogDatabase,
    private val persistentDataService: PersistentDataService,
    private val bookmarkManager: BookmarkManager,

    private val catalogMigrationHelper: CatalogMigrationHelper = CatalogMigrationHelper(application, issueContentManager, catalogDatabase)
) : CatalogSynchronizer {

    override suspend fun sync(fullSync: Boolean) {
        logger.info { "Starting synchronization of Catalog" }
        performCatalogMigration()

        // Purchases are refreshed before any issue is updated, for both full and partial syncs.
        awaitIdle()

        // A partial sync ends after migration and the purchase refresh; no issue or bookmark is
        // changed.
        if (!fullSync) {
            // no full sync requested, stop here
            return
        }

        syncLocalIssues()
    }

    private suspend fun getRemoteIssues(remoteIssueIds: Set<String>): List<IssueSyncQuery.IssueEdge> {
        // An empty id set returns at once without a backend call.
        if (remoteIssueIds.isEmpty()) {
            // no point in querying for an empty set of issues
            return emptyList()
        }
        val remoteIssues = mutableListOf<IssueSyncQuery.IssueEdge>()
        var cursor: String? = null
        do {
            val response = repository.getIssueSyncDetails(remoteIssueIds, cursor)
            remoteIssues.addAll(response.issueEdges)
            // The next page starts after the last edge of this page; an empty page leaves the
            // cursor null while hasNextPage alone decides whether to loop again.
            cursor = response.issueEdges.lastOrNull()?.cursor
        } while (response.pageInfo.hasNextPage)
        return remoteIssues
    }

    /**
     * Performs migration of the catalog, if it has not been done yet.
     */
    private suspend fun performCatalogMigration() {
        // The flag is written only after migrate() returns, so a migration that throws is retried
        // on the next sync.
        if (persistentDataService.getBoolean("catalog_migration_done", false)) {
            // catalog migration already done, no further action needed
            return
        }
        // try to migrate the existing catalog database
        catalogMigrationHelper.migrate()
        // mark catalog migration as done
        persistentDataService.putBoolean("catalog_migration_done", true)
        // Time and library version of the migration are stored alongside the flag, e.g.
        // "<version>_<scm>" built from the two string resources.
        persistentDataService.putLong("catalog_migration_timestamp", System.currentTimeMillis())
        val pkVersion = application.getString(R.string.purplekit_version)
        val pkScmVersion = application.getString(R.string.purplekit_scm_version)
        persistentDataService.putString("catalog_migration_pk_version", "${pkVersion}_${pkScmVersion}")
    }

    /**
     * Sync the remote issues with the local database.
     *
     * - Issues only present locally will be deleted
     * - Local issues will be updated with purchase information
     */
    private suspend fun syncLocalIssues() {
        val localIssues = repository.getLocalIssues()
        val localPreviewIssues = repository.getLocalPreviewIssues()
        val localIssuesMap: Map<String, LocalIssue> = localIssues.associateBy { it.id }
        val localIssueIds: List<String> = localIssues.map { it.id }
        val localPreviewIssuesMap: Map<String, LocalPreviewIssue> = localPreviewIssues.associateBy { it.id }
        val localPreviewIssuesIds: List<String> = localPreviewIssues.map { it.id }

        val bookmarkIssueIds: List<String> = bookmarkManager.getAllBookmarks().mapNotNull { it.issueId }

        // collect all known issues
        val allRemoteIssueIds = (localIssueIds + localPreviewIssuesIds + bookmarkIssueIds).toSet()

        // fetch the remote state of all known issues
        val filteredRemoteIssues: List<IssueSyncQuery.IssueEdge> = getRemoteIssues(allRemoteIssueIds)
        val remoteIssueIds: List<String> = filteredRemoteIssues.map { it.issue.id }
        val remotePreviewIssueIds: List<String> = filteredRemoteIssues.mapNotNull { it.issue.preview?.id }

        // we delete all local issues which are no longer on backend - this can happen if:
        // - localIssueIds is a superset of remoteIssueIds
        // - remote issue has attribute 'deleted=true' after filtering
        val localOnlyIssues: List<LocalIssue> = (localIssueIds - remoteIssueIds).mapNotNull { localIssuesMap[it] }
        localOnlyIssues.forEach { issue ->
            if (issueCleanupManager.hasIssue(issue.id)) {
                logger.info { "Skip deleting local only issue because it is currently opened: $issue" }
                return@forEach
            }
            logger.info { "Deleting local only issue: $issue" }
            kioskManager.deleteIssue(issue, true)
            // also "deletes" it in local catalog DB (e.g. prevents it from being shown in list)
            repository.deleteIssue(issue.id)
        }

        // also check local only preview issues
        val localOnlyPreviewIssues: List<LocalPreviewIssue> = (localPreviewIssuesIds - remotePreviewIssueIds).mapNotNull { localPreviewIssuesMap[it] }
        localOnlyPreviewIssues.forEach { issue ->
            if (issueCleanupManager.hasIssue(issue.id)) {
                logger.info { "Skip deleting local only preview issue because it is currently opened: $issue" }
                return@forEach
            }
            logger.info { "Deleting local only preview issue: $issue" }
            kioskManager.deleteIssue(issue, true)
            // also "deletes" it in local catalog DB (e.g. prevents it from being shown in list)
            repository.deletePreviewIssue(issue.id)
        }

        // remove stale bookmarks
        (bookmarkIssueIds - localIssueIds - localPreviewIssuesIds - remoteIssueIds - remotePreviewIssueIds).forEach { pid ->
            runBlocking {
                bookmarkManager.deleteBookmarksForIssue(pid)
            }
        }

        // iterate over all remote issues which are also available locally and check if their purchase information changed
        filteredRemoteIssues.forEach { remoteIssueEdge ->
            val remoteIssue: IssueSyncQuery.Issue = remoteIssueEdge.issue
            // Remote issues without a local counterpart carry no state to update and are skipped.
            val localIssue: LocalIssue = localIssuesMap[remoteIssue.id] ?: run {
                return@forEach
            }

            // An issue returned without content counts as flagged for deletion; unlike the
            // local-only loop, no hasIssue check guards it.
            if (!remoteIssue.hasContent) {
                // delete local issue (e.g. content from disk too) which was received from backend and has therefore deletion flag set
                kioskManager.deleteIssue(localIssue, true)
                // also "delete" in local catalog DB (e.g. prevents it from being shown in list)
                repository.deleteIssue(localIssue.id)
                return@forEach
            }

            // apply updated purchase settings from backend to local issue
            val updatedPurchaseOptions = remoteIssue.purchaseData.purchasedBy.mapNotNull { option ->
                CatalogPurchaseOption.values().find { it.name == option.rawValue }
            }.toSet()
            // Saving only on a real change avoids rewriting every issue on each sync.
            if (localIssue.purchaseOptions == updatedPurchaseOptions &&
                localIssue.purchased == remoteIssue.purchaseData.purchased &&
                localIssue.purchasable == remoteIssue.purchasable
            ) {
                // no changes necessary, skip
                return@forEach
            }

            val updatedIssue = localIssue.copy(
                purchasable = remoteIssue.purchasable,
                purchased = remoteIssue.purchaseData.purchased,
                purchaseOptions = updatedPurchaseOptions
            )
            repository.saveIssue(updatedIssue)
        }

        // Computed once so every issue in the loop is judged against the same cutoff.
        val twoDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)
        // also clean up outdated not-installed issues
        filteredRemoteIssues.forEach { remoteIssueEdge ->
            val localIssue = localIssuesMap[remoteIssueEdge.issue.id] ?: return@forEach
            val urls = remoteIssueEdge.issue.let { IssueUrls.create(it.publicationId, it.id) }
            val downloadState = issueContentManager.getDownloadState(urls, remoteIssueEdge.issue.version)
            // Only issues whose content is not installed are candidates; installed ones stay in
            // the catalog regardless of age.
            if (downloadState?.installState != IssueInstallState.NOT_INSTALLED) {
                return@forEach
            }
            // The value from getIssueSize is compared to a point in time, so it must be a
            // millisecond timestamp for this check to mean "not accessed in the last two days".
            val accessTime = issueCleanupManager.getIssueSize(localIssue)
            if (accessTime < twoDaysAgo) {
                // this issue was not accessed in the last 2 days, and is not downloaded "delete" it from catalog
                repository.deleteIssue(localIssue.id)
            }
        }

        // Runs after all deletions and updates, and the sync time is recorded only once the whole
        // pass finished without throwing.
        repository.clearCatalog()
        persistentDataService.putLong("catalog_last_sync", System.currentTimeMillis())
    }

    private suspend fun awaitIdle() {
        purchasesManager.restorePurchases()
    }

    companion object : CompanionBase()
}
