/*
 * Helpers for package files on disk. They verify a downloaded file against its PackageFile
 * checksum, lay out cached content under cacheDir/content/<contentId>/<version> and Storage
 * content under <storage file>/<contentId>/<version>, and map ContentPackageFile to PackageFile.
 */
package app.content.dao

import android.content.Context
import com.raltalor.purple.android.content.manager.database.ChecksumType
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.Storage
import okio.HashingSource
import okio.blackholeSink
import okio.buffer
import okio.source
import java.io.File

/**
 * Verifies the checksum of the provided [file].
 */
internal fun PackageFile.verifyChecksum(file: File): Boolean {
  // Callers must check hasChecksum first; otherwise check throws IllegalStateException.
  check(hasChecksum()) { "No checksum available" }

  val hashingSource =
    when (checksumType) {
      ChecksumType.NONE -> {
        // Unreachable after the check above, since hasChecksum rules out NONE, but the when
        // expression must cover every constant.
        error("No checksum")
      }
      ChecksumType.MD5 -> {
        HashingSource.md5(file.source())
      }
      ChecksumType.SHA1 -> {
        HashingSource.sha1(file.source())
      }
      ChecksumType.SHA256 -> {
        HashingSource.sha256(file.source())
      }
    }.also {
      // consume the stream without actually doing anything with the data
      // to make sure the checksum gets calculated
      it.buffer().use { bufferedSource ->
        bufferedSource.readAll(blackholeSink())
      }
    }

  // hex() gives lower-case digits and the comparison is exact, so the stored checksum must be
  // lower-case hex to match.
  return hashingSource.hash.hex() == checksum
}

/**
 * For example, contentId "abc" with version 2 resolves to <cacheDir>/content/abc/2.
 */
fun Context.getContentDir(contentId: String, version: Int) =
  File(
    File(
      File(cacheDir, "content"),
      contentId,
    ),
    version.toString(),
  )

fun ContentPackage.getPackageDir(context: Context) = context.getContentDir(id, version)

internal fun Storage.getStorageDir(contentId: String) = File(file, contentId)

internal fun Storage.getVersionDir(contentId: String, version: Int) = File(getStorageDir(contentId), version.toString())

internal fun Storage.getPackageStorageDir(contentPackage: ContentPackage) = getVersionDir(contentPackage.id, contentPackage.version)

/**
 * True only with a real checksum type and a non-blank checksum; verifyChecksum requires this.
 */
internal fun PackageFile.hasChecksum() = checksumType != ChecksumType.NONE && !checksum.isNullOrBlank()

/**
 * Matches on the extension only, ignoring case, so "data.PKAR" counts, while "pkar" with no dot
 * does not.
 */
internal fun PackageBundle.isPkar() = "pkar".equals(File(fileName).extension, ignoreCase = true)

internal fun ContentPackageFile.toPackageFile() =
  PackageFile(
    bundleId = bundleId,
    path = path,
    size = size,
    state = state,
    priority = priority,
    metadataFile = isMetadataFile,
    checksum = checksum,
    checksumType = checksumType,
  )
