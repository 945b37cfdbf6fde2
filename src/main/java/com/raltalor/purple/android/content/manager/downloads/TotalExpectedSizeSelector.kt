/*
 * Function object mapping a content package file to its size field, which may be null.
 */
package com.raltalor.purple.android.content.manager.downloads

import app.content.dao.ContentPackageFile

object TotalExpectedSizeSelector : (ContentPackageFile) -> Long? {

    override fun invoke(file: ContentPackageFile): Long? {
        return file.size
    }
}
