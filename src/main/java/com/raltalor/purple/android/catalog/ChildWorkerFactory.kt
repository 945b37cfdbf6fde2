package com.raltalor.purple.android.catalog

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

/**
 * Factory that creates a worker.
 *
 * @param T the type of [ListenableWorker] created
 */
interface ChildWorkerFactory<out T : ListenableWorker> {
    /**
     * Must return a new worker for each call, built from the given context and parameters.
     */
    fun createWorker(context: Context, workerParams: WorkerParameters): T
}
