/*
 * Builds a completion log line, tagged with the downloader's content package id, only when
 * invoked.
 */
package com.raltalor.purple.android.content.manager.downloads

private class DownloadCompletedMessage(private val downloader: ContentPackageDownloaderImpl) : () -> Any {

    override operator fun invoke(): Any {
        return "[${downloader.contentPackage.id}] Download completed"
    }
}
