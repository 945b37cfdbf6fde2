package app.content.dao

import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import kotlinx.coroutines.flow.Flow

internal abstract class PackageDownloadDao : EntityDao<PackageDownload> {

  abstract suspend fun findPackage(packageId: String, packageVersion: Int): PackageDownload?

  abstract fun observeDownloads(): Flow<List<Download>>

  abstract suspend fun getAllPackages(): List<PackageDownload>

  /**
   * Adds a group key to a specific package download
   */
  abstract suspend fun setGroupKey(packageId: String, packageVersion: Int, groupKey: String)

  /**
   * Identified by packageId plus packageVersion, so each version of a package keeps its own state.
   */
  abstract suspend fun setState(packageId: String, packageVersion: Int, state: DownloadState)

  /**
   * The cause may be null, which clears any earlier failure cause.
   */
  abstract fun setFailureCause(packageId: String, packageVersion: Int, failureCause: DownloadFailureCause?)

  abstract suspend fun setPaused(packageId: String, packageVersion: Int, paused: Boolean)

  abstract fun setProgress(packageId: String, packageVersion: Int, progress: Int)

  /**
   * Matches by packageId alone, so every version of that package gets the timestamp.
   */
  abstract suspend fun setUpdatedAt(packageId: String, millis: Long)

  abstract suspend fun clearAll()
}
