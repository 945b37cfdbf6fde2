package com.raltalor.purple.android.kiosk

import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.content.PackageInstallState.ADDED
import com.raltalor.purple.android.content.PackageInstallState.COMPLETE
import com.raltalor.purple.android.content.PackageInstallState.INCOMPLETE
import com.raltalor.purple.android.content.PackageInstallState.INDEXING
import com.raltalor.purple.android.content.PackageInstallState.INDEXING_FAILED
import com.raltalor.purple.android.content.PackageInstallState.UNKNOWN
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.extensions.IssueUtils
import kiosk.Issue

/**
 * The suspend implementation of **addOrUpdateIssue()**.
 *
 * @param manager The [PurpleIssueContentManager] instance.
 * @param issue The [Issue] object to add or update.
 * @param storage The [Storage] object to use for the issue.
 * @param keepExisting If `true`, no content reset and download is started for the package.
 * @return always `true`.
 * @throws OfflineException If trying to add a new package while offline, or if the old package
 * was not fully added while offline.
 */
internal suspend fun addOrUpdateIssueSuspend(
    manager: PurpleIssueContentManager,
    issue: Issue,
    storage: Storage,
    keepExisting: Boolean,
): Boolean {
    val contentManager = manager.contentManager
    val contentPackage = contentManager.getPackage(issue.contentId)
    if (contentPackage == null) {
        // If no package exists, download the new content package
        return addNewPackage(manager, issue, storage, keepExisting)
    } else {
        // If this package has been removed from the storage, we’ll remove it from the database
        // and add a new one.
        val packageStorage = contentManager.getStorage(contentPackage.storageId)
            ?: throw IllegalStateException("No storage for package found: $contentPackage")
        // A package whose storage is unavailable is removed and re-added into the requested
        // storage, so this path also needs a connection.
        if (!contentManager.isStorageAvailable(packageStorage)) {
            contentManager.removePackage(contentPackage)
            return addNewPackage(manager, issue, storage, keepExisting)
        }
        // If version is the same, we don’t need to update the package.
        if (contentPackage.version == issue.version) {
            // Only ADDED and INDEXING_FAILED restart the download; same-version packages in any
            // other state are left untouched.
            if (contentPackage.state == ADDED || contentPackage.state == INDEXING_FAILED) {
                if (!keepExisting) {
                    // reset content and start download if it wasn’t already started
                    contentManager.indexPackageNow(contentPackage.id)
                    val downloader = contentManager.getContentPackageDownloader(contentPackage.id)
                    downloader?.downloadPackage()
                }
            }
            return true
        } else if (!manager.connectivityService.isConnected()) {
            // If more recent metadata exists but there is no connection
            // to download the package content then abort.
            when (contentPackage.state) {
                // The when covers every install state, so offline this branch always either throws
                // or returns true.
                UNKNOWN, ADDED, INDEXING, INDEXING_FAILED -> {
                    // If packages wasn’t fully added yet it’s not
                    // possible to continue working with the old content
                    throw OfflineException("Old package not fully added")
                }

                INCOMPLETE, COMPLETE -> {
                    // If package was already complete it’s still
                    // possible to work with the old content
                    return true
                }
            }
        } else {
            // If more recent metadata exists, update only the
            // database but keep the existing content
            val updatedPackage = IssueUtils.createContentPackage(
                issue = issue,
                storageId = contentPackage.storageId,
            )
            // The package is rebuilt with its current storage id; no reset or download follows,
            // so existing content stays in place.
            val packageBundles = IssueUtils.createPackageBundles(issue)
            contentManager.updatePackage(updatedPackage, packageBundles)
            return true
        }
    }
}

/**
 * Adds the new package to the database and starts its download unless [keepExisting] is set.
 */
private suspend fun addNewPackage(
    manager: PurpleIssueContentManager,
    issue: Issue,
    storage: Storage,
    keepExisting: Boolean,
): Boolean {
    // Connectivity is checked before any database change, so an offline call leaves no half-added
    // package behind.
    return if (!manager.connectivityService.isConnected()) {
        // If no connection exists to download the package content then abort.
        throw OfflineException("Cannot add new package while offline")
    } else {
        val contentManager = manager.contentManager
        val newPackage = IssueUtils.createContentPackage(
            issue = issue,
            storageId = storage.id,
        )
        val packageBundles = IssueUtils.createPackageBundles(issue)
        // The package and its bundles are stored first because the reset and the downloader both
        // look it up by id.
        contentManager.movePackage(
            storage = storage,
            contentPackage = newPackage,
            packageBundles = packageBundles,
        )
        // With keepExisting the package is only registered and no content is fetched.
        if (keepExisting) {
            return true
        } else {
            // reset content and start download
            contentManager.indexPackageNow(newPackage.id)
            val downloader = contentManager.getContentPackageDownloader(newPackage.id)
            downloader?.downloadPackage()
            return true
        }
    }
}
