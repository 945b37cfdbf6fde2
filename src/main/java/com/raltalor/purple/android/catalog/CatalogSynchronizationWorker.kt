/*
 * Runs one catalog sync per WorkManager run. doWork reads the full-sync flag from the input data,
 * defaulting to true when the key is absent, then calls the injected synchronizer. It returns
 * success once sync returns, and WorkManager sees only that outcome.
 */
package com.raltalor.purple.android.catalog

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.logging.CompanionBase

/**
 * Background work that synchronizes the catalog (enqueued by the kiosk manager as unique work
 * "catalogSynchronization"); the input "full_sync" chooses a full or a partial sync. A sync that throws fails
 * the work.
 */
class CatalogSynchronizationWorker(
    context: Context,
    workerParams: WorkerParameters,
    private val synchronizer: CatalogSynchronizer,
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val fullSync = inputData.getBoolean(KEY_FULL_SYNC, true)
        logger.debug { "Catalog synchronization, full sync: $fullSync" }
        synchronizer.sync(fullSync)
        return Result.success()
    }

    companion object : CompanionBase() {
        /** Input key of the work: true for a full sync. */
        const val KEY_FULL_SYNC = "full_sync"
    }
}
