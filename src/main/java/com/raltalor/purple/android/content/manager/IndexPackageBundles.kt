/*
 * Indexes the files of one package version. It marks the version INDEXING, loads its bundles,
 * builds file rows from the bundles' assets and from loadPkarFiles filtered by bundleFilter,
 * inserts them through indexAssets and marks the version INCOMPLETE. A version with no bundles is
 * deleted instead. Any other failure is mapped to a cause and a failure cause, stored as
 * INDEXING_FAILED and rethrown. The INCOMPLETE and INDEXING_FAILED writes run under
 * NonCancellable, so a cancelled coroutine still records a final state.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.commons.network.NetworkException
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.database.ContentPackage
import app.content.dao.PackageFile
import com.raltalor.xar.HttpException
import com.raltalor.xar.XarException
import java.io.IOException
import java.io.InterruptedIOException
import javax.net.ssl.SSLException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun indexPackageBundles(
    store: PackageStore,
    contentPackage: ContentPackage,
    packageIdentifier: String,
    version: Int,
    bundleFilter: BundleFilter
) {
    try {
        store.setStateForContentVersion(contentPackage, PackageInstallState.INDEXING)
        val bundles = store.packageBundleDao.findBundles(packageIdentifier, version)
        // An empty bundle list is an error; the catch block below deletes the package row for this
        // identifier and version and rethrows.
        if (bundles.isEmpty()) {
            throw PackageWithoutBundlesException("No bundles for package $packageIdentifier / $version")
        }
        // Each asset becomes a file row in state MISSING, with 0 as its last field.
        val assetFiles = assetSequence(bundles)
            .map { PackageFile(it.id, it.fileName, it.size, FileState.MISSING, 0) }.toList()
        // Both lists are fully built before any insert, so a failure while loading leaves no file
        // rows from this call.
        val otherAssetFiles = store.loadPkarFiles(bundleSequence(bundles), bundleFilter)
        withContext(NonCancellable) {
            // File inserts run on the store's executor, which runs them at once, so the files are
            // stored before INCOMPLETE is set.
            store.executor.execute {
                indexAssets(assetFiles, otherAssetFiles, store)
            }
            store.setStateForContentVersion(contentPackage, PackageInstallState.INCOMPLETE)
        }
        PackageStore.logger.info { "[${contentPackage.id}] Indexing complete" }
    } catch (exception: Exception) {
        // This case skips the failure state: only the package row is deleted and the original
        // exception rethrown.
        if (exception is PackageWithoutBundlesException) {
            // remove package if it does not have any bundles
            store.packageDao.deleteByIdAndVersion(packageIdentifier, version)
            throw exception
        }
        // Starts as the caught exception; it may be swapped for an unwrapped or converted cause,
        // or set to null for a cancellation.
        var throwable: Throwable? = exception
        if (throwable is InterruptedIOException) {
            PackageStore.logger.warn { "[${contentPackage.id}] Index cancelled" }
        } else if (throwable is XarException) {
            // unwrap nested XarExceptions to reach the underlying cause
            var cause: Throwable = throwable
            // Stops at the first link that is not a XarException or has no cause; for example,
            // Xar(Xar(SSLException)) ends at the SSLException.
            while (cause.cause != null && cause is XarException) {
                cause = cause.cause!!
            }
            // HttpException is tested before the IOException branch, so it always goes through
            // toIOException.
            throwable = when (cause) {
                is InterruptedIOException -> {
                    PackageStore.logger.warn { "[${contentPackage.id}] Index cancelled" }
                    null
                }

                is HttpException -> {
                    cause.toIOException()
                }

                is SSLException, is IOException -> {
                    // The network error wraps the outer caught exception, not the unwrapped cause.
                    NetworkException(cause = exception)
                }

                else -> cause
            }
        }
        // Null only comes from a cancellation found inside a XarException; the outer exception is
        // then used, so cancellations are still recorded and rethrown.
        val cause = throwable ?: exception
        // The failure cause is derived from the mapped cause, not from the exception that was
        // caught.
        val failureCause = cause.toFailureCause()
        PackageStore.logger.error(exception) { "[${contentPackage.id}] Error indexing package: ${cause.message ?: exception.message}, cause: $failureCause" }
        withContext(NonCancellable) {
            store.setStateForContentVersion(
                contentPackage,
                PackageInstallState.INDEXING_FAILED,
                failureCause
            )
        }
        // The thrown value may differ from the caught one, for example a NetworkException or the
        // innermost cause.
        throw cause
    }
}

/**
 * Runs on the calling thread and inserts asset rows first, then the other files, one insert per
 * row.
 */
private fun indexAssets(
    assetFiles: List<PackageFile>,
    otherAssetFiles: List<PackageFile>,
    store: PackageStore
) {
    assetFiles.forEach {
        store.packageFileDao.insertFile(it)
    }
    otherAssetFiles.forEach {
        store.packageFileDao.insertFile(it)
    }
}
