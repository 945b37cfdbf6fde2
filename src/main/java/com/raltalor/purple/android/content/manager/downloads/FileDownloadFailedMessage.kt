/*
 * Builds a per-file failure line from the package id, the file and the exception message; a null
 * message appears as the text null.
 */
package com.raltalor.purple.android.content.manager.downloads

import java.io.File

private class FileDownloadFailedMessage(
    private val downloader: ContentPackageDownloaderImpl,
    private val file: File,
    private val exception: Exception,
) : () -> Any {

    override operator fun invoke(): Any {
        return "[${downloader.contentPackage.id}] File failed to download: $file (${exception.message})"
    }
}
