/*
 * Maps a bundle to a new file record that uses the bundle's file name as its path and its expected
 * size, always in state MISSING.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.PackageBundle
import app.content.dao.PackageFile

internal class UpdateAssetFileMapper : Function1<PackageBundle, PackageFile> {
    override fun invoke(asset: PackageBundle): PackageFile =
        PackageFile(bundleId = asset.id, path = asset.fileName, size = asset.size, state = FileState.MISSING, 0)
}
