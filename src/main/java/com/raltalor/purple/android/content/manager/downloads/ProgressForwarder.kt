/*
 * Passes DownloadTask progress callbacks on to the downloader's progress reporter, with the
 * percentage and file counts unchanged and tagged with the downloader's content package.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.DownloadTask

class ProgressForwarder(private val downloader: ContentPackageDownloaderImpl) : DownloadTask.ProgressListener {

    override fun onProgress(progress: Int, downloadedFiles: Long, totalNumberOfFilesToDownload: Long) {
        downloader.progressReporter.reportProgress(
            contentPackage = downloader.contentPackage,
            percentCompleted = progress,
            downloadedFiles = downloadedFiles,
            totalNumberOfFilesToDownload = totalNumberOfFilesToDownload,
        )
    }
}
