/*
 * Receives download lifecycle callbacks; only onDownloadProgress must be implemented, since the
 * started, finished and failed hooks default to empty bodies.
 */
package content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

interface ContentManagerDownloadListener {
    fun onDownloadStarted(contentPackageDownloader: ContentPackageDownloader, contentPackage: ContentPackage) {}
    /**
     * Unlike the other hooks, this gets no downloader, only the package, a progress value and two
     * byte counts.
     */
    fun onDownloadProgress(
        item: ContentPackage,
        progress: Int,
        downloadBytes: Long,
        contentLandingContentSize: Long
    )

    fun onDownloadFinished(contentPackageDownloader: ContentPackageDownloader, contentPackage: ContentPackage) {}
    fun onDownloadFailed(contentPackageDownloader: ContentPackageDownloader, contentPackage: ContentPackage, throwable: Throwable) {}
}
