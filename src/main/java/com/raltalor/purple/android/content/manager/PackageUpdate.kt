package com.raltalor.purple.android.content.manager

import androidx.room.withTransaction
import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.content.DownloadException
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.xar.HttpException
import com.raltalor.xar.XarException
import events.ContentPackageEvent
import java.net.UnknownHostException

/**
 * Replaces a stored package with a new revision and its bundles, marking it INCOMPLETE until
 * installation finishes; any failure is rethrown, with XAR errors unwrapped first.
 */
internal suspend fun updatePackage(
    contentPackage: ContentPackage,
    store: PackageStore,
    bundles: List<PackageBundle>,
    options: BundleFilter,
) {
    try {
        val packageId = contentPackage.id
        val oldPackage = with(store) {
            // Only an existing package can be updated; a missing row fails here, before anything
            // is written.
            packageDao.findById(packageId) ?: error("No old package with id $packageId found")
        }

        val storage = with(store) {
            storageDao.findStorage(oldPackage.storageId) ?: error("Package $oldPackage has no storage!?!")
        }

        val revision = oldPackage.revision

        with(store) {
            // Everything written in this block commits or rolls back together, so a failure never
            // leaves a half-replaced bundle list.
            database.withTransaction {
                packageDao.updateRevision(packageId, revision)

                // The new package is stored as INCOMPLETE, so it is not reported installed before
                // its files exist.
                packageDao.upsert(contentPackage.copy(installState = PackageInstallState.INCOMPLETE))

                val packageBundles = bundles.asBundles()

                val assetFiles = packageBundles.flatMap { it.assetFiles }

                val contentBundles = bundles.asContentBundles()

                val obsoleteContentFiles = staleFiles(contentBundles, options)

                for (pkgBundle in packageBundles) {
                    bundleDao.insert(pkgBundle)
                }
                for (assetFile in assetFiles) {
                    fileDao.insert(assetFile)
                }

                for (contentBundle in contentBundles) {
                    bundleDao.insert(contentBundle)
                }
                for (contentFile in obsoleteContentFiles) {
                    fileDao.insert(contentFile)
                }
            }

            // The event is emitted only after the transaction commits, so listeners never see an
            // update that was rolled back.
            events.emit(ContentPackageEvent.Updated(storage, oldPackage, contentPackage))
        }
    } catch (exception: Exception) {
        PackageStore.logger.debug { "[${contentPackage.contentId}] Error updating package: ${exception.message}" }

        // Unwrap a XarException to its root cause
        val actual = if (exception is XarException) {
            // The deepest cause is mapped: HTTP errors become typed IOExceptions by status code,
            // and an unknown host becomes an offline DownloadException.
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
