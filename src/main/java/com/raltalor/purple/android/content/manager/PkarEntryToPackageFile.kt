/*
 * Maps one pkar archive entry to a new PackageFile record for a fixed bundle, copying the entry's
 * size and checksum.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.xar.XarEntry
import app.content.dao.PackageFile

internal class PkarEntryToPackageFile(private val bundle: PackageBundle, private val bundleFilter: BundleFilter) :
        (XarEntry) -> PackageFile {
    override fun invoke(entry: XarEntry): PackageFile {
        // The bundle-relative name is computed once and used both as the stored path and for the
        // metadata check.
        val filename = entry.toBundleFileName(bundle.id)
        return PackageFile(
                bundleId = bundle.id,
                path = filename,
                size = entry.size,
                state = FileState.MISSING,
                metadataFile = bundleFilter.isMetadataFile(filename),
                checksum = entry.checksum,
                checksumType = entry.checksumAlgorithm.toChecksumType()
        )
    }
}
