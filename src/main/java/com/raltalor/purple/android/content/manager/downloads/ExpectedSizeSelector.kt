/*
 * Maps a content package file to its size field, returned as a Long.
 */
package com.raltalor.purple.android.content.manager.downloads

import app.content.dao.ContentPackageFile

private object ExpectedSizeSelector : (ContentPackageFile) -> Long {

    override operator fun invoke(file: ContentPackageFile): Long {
        return file.size
    }
}
