/*
 * Builds its text only when invoked: the package id in brackets, then "Download failed:" and the
 * download result as its string form.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.FileDownloader.DownloadResult
import com.raltalor.purple.android.content.manager.database.ContentPackage

private class DownloadFailedMessage(
    private val contentPackage: ContentPackage,
    private val result: DownloadResult,
) : () -> Any {

    override operator fun invoke(): Any {
        return "[${contentPackage.id}] Download failed: $result"
    }
}
