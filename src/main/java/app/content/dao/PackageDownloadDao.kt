/*
 * Abstract DAO over PackageDownload records keyed by package id and version. It offers one setter
 * per field for state, failure cause, pause, progress and group key, plus a Flow of Download
 * snapshots for observers.
 */
package app.content.dao

import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import kotlinx.coroutines.flow.Flow

abstract class PackageDownloadDao : EntityDao<PackageDownload> {

  /**
   * Here upsert is just insertIfAbsent, so whether an existing row changes depends on how
   * insertReturningId and insert treat it.
   */
  override suspend fun upsert(obj: PackageDownload) = insertIfAbsent(obj)

  abstract suspend fun findPackage(packageId: String, packageVersion: Int): PackageDownload?

  abstract fun observeDownloads(): Flow<List<Download>>

  abstract suspend fun getAllPackages(): List<PackageDownload>

  /**
   * Adds a group key to a specific package download
   */
  abstract suspend fun setGroupKey(packageId: String, packageVersion: Int, groupKey: String?)

  abstract suspend fun setState(id: String, version: Int, state: DownloadState)

  abstract fun setFailureCause(id: String, version: Int, failureCause: DownloadFailureCause?)

  abstract suspend fun setPaused(packageId: String, packageVersion: Int, paused: Boolean)

  abstract fun setProgress(id: String, version: Int, progress: Int)

  /**
   * Unlike the other setters, this one is keyed by package id alone, with no version.
   */
  abstract suspend fun setUpdatedAt(id: String, updatedAt: Long)

  abstract suspend fun requeueRunningDownloads()

  /** Removes the download record of a package version, once its download is over. */
  abstract suspend fun deletePackageDownload(packageId: String, packageVersion: Int)
}
