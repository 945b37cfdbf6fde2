/*
 * A predicate over content package files that is true only when the file's state equals
 * FileState.COMPLETE.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.FileState
import app.content.dao.ContentPackageFile

private object CompleteFileSelector : (ContentPackageFile) -> Boolean {

    override operator fun invoke(file: ContentPackageFile): Boolean {
        return file.state == FileState.COMPLETE
    }
}
