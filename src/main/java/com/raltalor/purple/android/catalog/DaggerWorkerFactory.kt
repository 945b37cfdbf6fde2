/*
 * Builds WorkManager workers through injected factories, keyed by worker class. When WorkManager
 * asks for a class name, the map is searched for a matching key, and that entry's provider
 * supplies a ChildWorkerFactory that creates the worker. A null result means no entry matched.
 */
package com.raltalor.purple.android.catalog

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import javax.inject.Provider
import app.logging.CompanionBase

class DaggerWorkerFactory(
    private val workerFactories: Map<
        Class<out ListenableWorker>,
        @JvmSuppressWildcards Provider<ChildWorkerFactory<*>>
        >
) : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        // Picks the first registered worker class that is the requested class or a subclass of it
        val entry = workerFactories.entries.find {
            // Class.forName runs again for each entry checked, so a name that cannot be loaded is
            // logged once per map entry.
            val workerFactoryClassName: Class<*>? = try {
                Class.forName(workerClassName)
            } catch (e: Exception) {
                log.debug { "Could not find class '$workerClassName'" }
                null
            }
            // A class that failed to load gives null, so the comparison is false and no entry
            // matches.
            workerFactoryClassName?.isAssignableFrom(it.key) == true
        }
        // Each call goes through Provider.get() first; a null return lets WorkManager fall back to
        // its default way of creating the worker.
        return entry?.value?.get()?.createWorker(appContext, workerParameters)
    }

    companion object : CompanionBase()
}
