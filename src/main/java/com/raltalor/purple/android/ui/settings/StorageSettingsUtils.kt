package com.raltalor.purple.android.ui.settings

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.extensions.isRemoved
import j8.toIssueId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import app.logging.LogFactory
import content.manager.ContentManager
import y7.DownloadableIssueService

private val logger = LogFactory.loggerNamed("StorageSettingsUtils")

suspend fun manageablePackages(
    contentManager: ContentManager,
    downloadableIssueService: DownloadableIssueService,
    storage: Storage
): List<IssueContentPackage> {
    // Reuses the sized listing and drops the sizes, so file sizes are still read for every
    // package.
    return manageablePackagesWithSize(
        contentManager = contentManager,
        downloadableIssueService = downloadableIssueService,
        storage = storage
    )
        .map { it.first }
}

// Emits once on start and again (debounced) whenever storages or content packages change.
@OptIn(FlowPreview::class)
fun repeatFlow(contentManager: ContentManager): Flow<Unit> =
    merge(
        contentManager.storageEvents().map { },
        contentManager.contentPackageEvents().map { }
    )
        .onStart {
            // The initial emission lets usage be computed at once instead of waiting for the first
            // event and the 250 ms debounce.
            emit(Unit)
        }
        .debounce(250)

fun Flow<List<Storage>>.storageUsageInfo(
    contentManager: ContentManager,
    downloadableIssueService: DownloadableIssueService
): Flow<List<StorageUsageInfo>> {
    // flatMapLatest cancels an unfinished recomputation when a new storage or content event
    // arrives, and distinctUntilChanged suppresses results equal to the last one.
    return repeatFlow(contentManager).flatMapLatest {
        this@storageUsageInfo.map { storages ->
            storages.map { storage ->
                val isStorageAvailable = contentManager.isStorageAvailable(storage)
                val packagesWithSizes = manageablePackagesWithSize(
                    contentManager = contentManager,
                    downloadableIssueService = downloadableIssueService,
                    storage = storage
                )
                // usedSpace is only the sum of manageable package sizes on this storage, not other
                // data occupying it.
                val totalContentSize =
                    packagesWithSizes.sumOf { (_, size) -> size }
                StorageUsageInfo(
                    storage = storage,
                    totalSpace = storage.totalSpace,
                    freeSpace = storage.freeSpace,
                    packageCount = packagesWithSizes.size,
                    usedSpace = totalContentSize,
                    isStorageAvailable = isStorageAvailable
                )
            }
        }.flowOn(Dispatchers.IO)
    }.distinctUntilChanged()
}

suspend fun manageablePackagesWithSize(
    contentManager: ContentManager,
    downloadableIssueService: DownloadableIssueService,
    storage: Storage
): List<Pair<IssueContentPackage, Long>> =
    withContext(Dispatchers.IO) {
        // A package whose issue is unknown to the issue service is dropped, as is one whose issue
        // counts as removed, so such packages appear in neither the list nor the sizes.
        contentManager.getContentPackages(storage).mapNotNull {
            val issueId = it.id.toIssueId()
            val issue = downloadableIssueService.getIssue(issueId)
            if (issue != null) IssueContentPackage(issue, it) else null
        }
            .filterNot { it.issue.isRemoved() }
            .map {
                // Only files in the COMPLETE state count, so partly downloaded files add nothing;
                // a package with files of 10 MB and 5 MB complete and 20 MB pending reports 15 MB.
                val requiredSpace =
                    contentManager.getContentPackageFiles(
                        it.contentPackage.id,
                        it.contentPackage.version
                    )
                        .filter { it.state in listOf(FileState.COMPLETE) }
                        .sumOf { it.size }
                Pair(it, requiredSpace)
            }
    }
