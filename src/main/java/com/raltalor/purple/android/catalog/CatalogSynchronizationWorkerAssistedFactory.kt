/*
 * Adapts CatalogSynchronizationWorkerFactory to the ChildWorkerFactory interface. create wraps a
 * single anonymous implementation in a Dagger InstanceFactory, so every get() on the returned
 * Provider yields that same object. Each createWorker call still builds a fresh worker through
 * delegateFactory.get.
 */
package com.raltalor.purple.android.catalog

import android.content.Context
import androidx.work.WorkerParameters
import dagger.internal.InstanceFactory
import javax.inject.Provider

/**
 * The [ChildWorkerFactory] that [DaggerWorkerFactory] uses for [CatalogSynchronizationWorker].
 */
interface CatalogSynchronizationWorkerAssistedFactory : ChildWorkerFactory<CatalogSynchronizationWorker> {

    companion object {
        /** The factory, handing each call on to [delegateFactory]. */
        @JvmStatic
        fun create(delegateFactory: CatalogSynchronizationWorkerFactory): Provider<CatalogSynchronizationWorkerAssistedFactory> =
            InstanceFactory.create(object : CatalogSynchronizationWorkerAssistedFactory {
                override fun createWorker(context: Context, workerParams: WorkerParameters): CatalogSynchronizationWorker =
                    delegateFactory.get(context, workerParams)
            })
    }
}
