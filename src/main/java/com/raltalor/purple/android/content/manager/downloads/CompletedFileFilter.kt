package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.FileState
import app.content.dao.ContentPackageFile

// Matches files that are already complete, so they are left out of the missing files.
private object CompletedFileFilter : (ContentPackageFile) -> Boolean {

    /**
     * Same test as CompleteFileSelector: only the COMPLETE state matches.
     */
    override operator fun invoke(file: ContentPackageFile): Boolean {
        return file.state == FileState.COMPLETE
    }
}
