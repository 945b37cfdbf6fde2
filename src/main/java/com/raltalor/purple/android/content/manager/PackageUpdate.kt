/*
 * Replaces a stored package's records with a new version. It first loads the old package and its
 * storage, both of which must exist. Then, in one Room transaction, it marks the package
 * INCOMPLETE and inserts bundles and files derived from the given bundle list. Only after that
 * does it emit an Updated event. Any failure is logged and rethrown, and a XarException is first
 * reduced to its root cause and mapped to an IOException or an offline DownloadException.
 */
package com.raltalor.purple.android.content.manager

import androidx.room.withTransaction
import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.content.DownloadException
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.xar.HttpException
import com.raltalor.xar.XarException
import content.manager.ContentPackageEvent
import java.net.UnknownHostException

internal suspend fun updatePackage(
    contentPackage: ContentPackage,
    store: PackageStore,
    bundles: List<PackageBundle>,
    options: BundleFilter,
) {
    try {
        val packageId = contentPackage.id
        val oldPackage = with(store) {
            // error() throws IllegalStateException. It is not a XarException, so the catch block
            // rethrows it unchanged.
            packageDao.getById(packageId) ?: error("No old package with id $packageId found")
        }

        val storage = with(store) {
            storageDao.loadStorage(oldPackage.storageId) ?: error("Package $oldPackage has no storage!?!")
        }

        with(store) {
            // All writes in this block commit together. If any insert throws, the INCOMPLETE
            // upsert and earlier inserts are rolled back.
            contentDatabase.withTransaction {
                packageDao.upsert(contentPackage.copy(state = PackageInstallState.INCOMPLETE))

                // Materialized with toList because the same bundles are both inserted and mapped
                // to files.
                val packageBundles = assetSequence(bundles).toList()

                val assetFiles = packageBundles.map(UpdateAssetFileMapper())

                val contentBundles = bundleSequence(bundles).toList()

                val obsoleteContentFiles = loadPkarFiles(contentBundles.asSequence(), options)

                // Asset bundles and their files are inserted first, then content bundles and their
                // files.
                for (pkgBundle in packageBundles) {
                    packageBundleDao.insert(pkgBundle)
                }
                for (assetFile in assetFiles) {
                    packageFileDao.insertFile(assetFile)
                }

                for (contentBundle in contentBundles) {
                    packageBundleDao.insert(contentBundle)
                }
                for (contentFile in obsoleteContentFiles) {
                    packageFileDao.insertFile(contentFile)
                }
            }

            // Runs after withTransaction returns, so listeners are notified only once the update
            // has been committed.
            _events.emit(ContentPackageEvent.Updated(storage, oldPackage, contentPackage))
        }
    } catch (exception: Exception) {
        PackageStore.logger.debug { "[${contentPackage.id}] Error updating package: ${exception.message}" }

        // Unwrap a XarException to its root cause
        val actual = if (exception is XarException) {
            // For example, a XarException wrapping an HttpException with code 403 is rethrown as
            // ForbiddenException. An UnknownHostException becomes a DownloadException around an
            // OfflineException.
            when (val cause = exception.rootCause()) {
                is HttpException -> cause.toIOException()
                is UnknownHostException -> DownloadException(OfflineException(cause.message))
                else -> cause
            }
        } else {
            exception
        }

        throw actual
    }
}
