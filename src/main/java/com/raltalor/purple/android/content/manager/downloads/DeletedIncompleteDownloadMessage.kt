/*
 * Builds its text only when invoked: the bracketed package id, a note that the download failed
 * with unknown complete size, and the bundle whose incomplete download is deleted.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle

private class DeletedIncompleteDownloadMessage(
    private val contentPackage: ContentPackage,
    private val bundle: PackageBundle,
) : () -> Any {

    override operator fun invoke(): Any {
        return "[${contentPackage.id}] Download failed and complete file size is unknown, " +
            "deleting incomplete download for $bundle"
    }
}
