/*
 * Describes one file of a package bundle, identified by bundle id and path, with size, state,
 * priority, a metadata flag and an optional checksum.
 */
package app.content.dao

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.ChecksumType

data class PackageFile(
  val bundleId: String,
  val path: String,
  val size: Long,
  val state: FileState,
  val priority: Int = 0,
  @get:JvmName("isMetadataFile") val metadataFile: Boolean = false,
  val checksum: String? = null,
  val checksumType: ChecksumType = ChecksumType.NONE,
) {
  companion object
}
