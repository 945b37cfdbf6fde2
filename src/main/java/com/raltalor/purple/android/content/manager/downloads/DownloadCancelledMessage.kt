/*
 * Builds its text only when invoked: the package id in brackets, then "Download cancelled:" and
 * the download result's string form.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.FileDownloader.DownloadResult
import com.raltalor.purple.android.content.manager.database.ContentPackage

private class DownloadCancelledMessage(
    private val contentPackage: ContentPackage,
    private val result: DownloadResult,
) : () -> Any {

    override operator fun invoke(): Any {
        return "[${contentPackage.id}] Download cancelled: $result"
    }
}
