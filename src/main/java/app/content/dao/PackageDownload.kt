/*
 * Holds the download record of one package version. A new instance defaults to QUEUED, unpaused,
 * with zero retries and zero progress, and updatedAt is set to the construction time in epoch
 * milliseconds.
 */
package app.content.dao

import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause

data class PackageDownload(
  val packageId: String,
  val packageVersion: Int,
  val updatedAt: Long = System.currentTimeMillis(),
  val state: DownloadState = DownloadState.QUEUED,
  val failureCause: DownloadFailureCause? = null,
  @get:JvmName("isPaused") val paused: Boolean = false,
  val retryCount: Int = 0,
  val progress: Int = 0,
  val groupKey: String? = null,
) {
  companion object
}
