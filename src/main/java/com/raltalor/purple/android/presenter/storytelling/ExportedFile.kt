/*
 * Resolves a path through the content provider taken from the fragment and wraps the result in a
 * File.
 */
package com.raltalor.purple.android.presenter.storytelling

import java.io.File

internal fun exportedFile(fragment: IssuePagerFragment, path: String): File {
    return File(
        fragment
            .purpleContentProviderProvider
            .get()
            .getFilePath(path)
    )
}
