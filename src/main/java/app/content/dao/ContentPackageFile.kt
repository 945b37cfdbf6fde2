package app.content.dao

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.ChecksumType

/**
 * A row of `package_files` as the file state queries read it.
 */
data class ContentPackageFile(
  val bundleId: String,
  val path: String,
  val size: Long,
  val priority: Int,
  val checksum: String?,
  val checksumType: ChecksumType,
  val state: FileState,
  val isMetadataFile: Boolean,
)
