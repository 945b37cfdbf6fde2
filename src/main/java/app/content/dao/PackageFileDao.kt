/*
 * Abstract DAO for PackageFile rows. It lists files, or ContentPackageFile state views, for a
 * package id and version, and sets a file's state by bundle id and path.
 */
package app.content.dao

import com.raltalor.purple.android.content.FileState

abstract class PackageFileDao : EntityDao<PackageFile> {

  /**
   * upsert goes through the overridable insertFile, which by default only calls insertIfAbsent.
   */
  override suspend fun upsert(obj: PackageFile) = insertFile(obj)

  abstract fun findFiles(packageId: String, packageVersion: Int): List<PackageFile>

  abstract suspend fun loadFiles(packageId: String, packageVersion: Int): List<PackageFile>

  abstract suspend fun getFileStates(packageId: String, packageVersion: Int): List<ContentPackageFile>

  abstract fun findFileStatesByPath(packageId: String, packageVersion: Int, path: String): List<ContentPackageFile>

  open fun insertFile(file: PackageFile) {
    insertIfAbsent(file)
  }

  abstract fun setFileState(bundleId: String, path: String, state: FileState)
}
