/*
 * Builds storage-usage figures for the settings screen from the content packages held on each
 * storage. A package counts only if its id resolves to an issue that is not removed, and its size
 * is the sum of its completed files. The usage flow recomputes these figures on the IO dispatcher
 * each time the refresh flow ticks. The refresh flow ticks once at start and then after storage or
 * package events. The remaining functions adapt storage flows or drop the sizes.
 */
package com.raltalor.purple.android.ui.settings

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.extensions.isRemoved
import issues.IssueUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withContext
import app.logging.LogFactory
import content.manager.ContentManager
import content.DownloadableIssueService

private val logger = LogFactory.loggerNamed("StorageSettingsUtils")

suspend fun manageablePackages(
    contentManager: ContentManager,
    downloadableIssueService: DownloadableIssueService,
    storage: Storage
): List<IssueContentPackage> {
    // Runs the same filtering as the sized variant and keeps only the packages, so both lists
    // match in content and order.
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
        contentManager.getStorageEvents().map { },
        contentManager.getPackageEvents().map { }
    )
        .onStart {
            // onStart sits before debounce, so this first tick is also held for 250 ms, and any
            // event in that window merges with it into one tick.
            emit(Unit)
        }
        .debounce(250)

fun Flow<List<Storage>>.storageUsageInfo(
    contentManager: ContentManager,
    downloadableIssueService: DownloadableIssueService
): Flow<List<StorageUsageInfo>> {
    // Each tick collects the storage flow again from its start. flatMapLatest cancels a
    // recomputation still running when a newer tick arrives. distinctUntilChanged then drops
    // results equal to the last one emitted.
    return repeatFlow(contentManager).flatMapLatest {
        this@storageUsageInfo.map { storages ->
            storages.map { storage ->
                val isStorageAvailable = contentManager.isStorageAvailable(storage)
                val packagesWithSizes = manageablePackagesWithSize(
                    contentManager = contentManager,
                    downloadableIssueService = downloadableIssueService,
                    storage = storage
                )
                // Only completed file sizes are summed here. For example, packages sized 100 and
                // 250 give issueUsage 350 and issueCount 2, while a storage with no packages gives
                // 0 and 0.
                val totalContentSize =
                    packagesWithSizes.sumOf { (_, size) -> size }
                StorageUsageInfo(
                    storage = storage,
                    totalSpace = storage.totalSpace,
                    freeSpace = storage.usableSpace,
                    issueCount = packagesWithSizes.size,
                    issueUsage = totalContentSize,
                    available = isStorageAvailable
                )
            }
        }.flowOn(Dispatchers.IO)
    }.distinctUntilChanged()
}

/** [storageUsageInfo] of the storages that the flow emits one by one, taken as one list. */
@JvmName("storageUsageInfoOfEach")
fun Flow<Storage>.storageUsageInfo(
    contentManager: ContentManager,
    downloadableIssueService: DownloadableIssueService
): Flow<List<StorageUsageInfo>> =
    flow { emit(this@storageUsageInfo.toList()) }.storageUsageInfo(contentManager, downloadableIssueService)

/** [storageUsageInfo] in the call form the storage preference uses. */
@JvmName("storageUsageInfoOf")
fun storageUsageInfo(
    storages: Flow<Storage>,
    contentManager: ContentManager,
    downloadableIssueService: DownloadableIssueService
): Flow<List<StorageUsageInfo>> = storages.storageUsageInfo(contentManager, downloadableIssueService)

suspend fun manageablePackagesWithSize(
    contentManager: ContentManager,
    downloadableIssueService: DownloadableIssueService,
    storage: Storage
): List<Pair<IssueContentPackage, Long>> =
    withContext(Dispatchers.IO) {
        // Packages whose issue lookup returns null are dropped by mapNotNull, so they are neither
        // counted nor sized.
        contentManager.getPackagesOf(storage).mapNotNull {
            val issueId = IssueUrls.toIssueId(it.id)
            val issue = downloadableIssueService.getIssue(issueId)
            if (issue != null) IssueContentPackage(issue, it) else null
        }
            .filterNot { it.issue.isRemoved() }
            .map {
                // Only files in the COMPLETE state contribute, so partly downloaded files add
                // nothing. A package with no complete files is kept with size 0.
                val requiredSpace =
                    contentManager.getContentPackageFilesWithState(
                        it.contentPackage.id,
                        it.contentPackage.version
                    )
                        .filter { it.state in listOf(FileState.COMPLETE) }
                        .sumOf { it.size }
                Pair(it, requiredSpace)
            }
    }
