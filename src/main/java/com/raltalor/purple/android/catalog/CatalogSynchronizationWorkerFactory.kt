/*
 * Builds each worker from the given context and parameters, plus a synchronizer fetched from
 * synchronizerProvider at that moment. Whether workers share one synchronizer therefore depends on
 * what the provider returns.
 */
package com.raltalor.purple.android.catalog

import android.content.Context
import androidx.work.WorkerParameters
import javax.inject.Provider

/**
 * Creates [CatalogSynchronizationWorker]s with the synchronizer the component provides (the assisted factory
 * of the worker).
 */
class CatalogSynchronizationWorkerFactory(
    private val synchronizerProvider: Provider<CatalogSynchronizer>,
) {
    fun get(context: Context, workerParams: WorkerParameters): CatalogSynchronizationWorker =
        CatalogSynchronizationWorker(context, workerParams, synchronizerProvider.get())

    companion object {
        @JvmStatic
        fun create(synchronizerProvider: Provider<CatalogSynchronizer>): CatalogSynchronizationWorkerFactory =
            CatalogSynchronizationWorkerFactory(synchronizerProvider)
    }
}
