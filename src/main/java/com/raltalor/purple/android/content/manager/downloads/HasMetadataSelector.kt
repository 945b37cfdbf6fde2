/*
 * A predicate on content package files that is true only when the file's isMetadataFile flag is
 * set.
 */
package com.raltalor.purple.android.content.manager.downloads

import app.content.dao.ContentPackageFile

private object HasMetadataSelector : (ContentPackageFile) -> Boolean {

    override operator fun invoke(file: ContentPackageFile): Boolean {
        return file.isMetadataFile
    }
}
