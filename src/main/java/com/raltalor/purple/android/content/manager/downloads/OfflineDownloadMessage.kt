/*
 * Builds a line, only when invoked, saying that the downloader's package cannot download files
 * while offline.
 */
package com.raltalor.purple.android.content.manager.downloads

private class OfflineDownloadMessage(
    private val downloader: ContentPackageDownloaderImpl,
) : () -> Any {

    override operator fun invoke(): Any {
        return "[${downloader.contentPackage.id}] Cannot download file while being offline"
    }
}
