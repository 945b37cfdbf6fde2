/*
 * Runs one package download as background work: it reads the content id from the input, gets that
 * package's downloader from the shared content manager and awaits the full download. Cancellation
 * is rethrown so the work can be stopped; any other exception becomes a failed result.
 */
package com.raltalor.purple.android.content.manager.downloads

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.raltalor.purple.android.content.manager.AndroidContentManager
import kotlinx.coroutines.CancellationException

/**
 * Work that downloads the content package named by the input "contentId" through the content
 * manager's downloader. A failed download is recorded by the downloader and ends the work as
 * failed.
 */
class DownloadWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        // Without a content id there is nothing to download, so the work fails at once.
        val contentId = inputData.getString("contentId") ?: return Result.failure()
        return try {
            AndroidContentManager.getInstance(applicationContext).getContentPackageDownloader(contentId).downloadPackage()
            Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure()
        }
    }
}
