/*
 * Downloads one content package file while holding a semaphore permit, so the permit count caps
 * how many downloads run at once. The file's bundle is looked up by id and sent to downloadPkar or
 * downloadBundle under retry(3), and verifyDownloadedFiles then runs while the permit is still
 * held.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.DownloadTask
import com.raltalor.purple.android.content.manager.FileDownloader
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.retry
import app.content.dao.ContentPackageFile
import app.content.dao.isPkar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun CoroutineScope.permittedDownload(
    semaphore: Semaphore,
    downloader: ContentPackageDownloaderImpl,
    file: ContentPackageFile,
    bundles: Map<String, PackageBundle>,
    task: DownloadTask,
    fileDownloader: FileDownloader,
) {
    semaphore.withPermit {
        retry(3) {
            val bundleId = file.bundleId
            // An id absent from bundles makes requireNotNull throw IllegalArgumentException inside
            // the retried block.
            val bundle = requireNotNull(bundles[bundleId])
            if (bundle.isPkar()) {
                downloader.downloadPkar(bundleId, bundle, file, downloader.tempDir, task)
            } else {
                downloader.downloadBundle(bundleId, bundle, file, downloader.tempDir, task, fileDownloader)
            }
        }
        downloader.verifyDownloadedFiles()
    }
}
