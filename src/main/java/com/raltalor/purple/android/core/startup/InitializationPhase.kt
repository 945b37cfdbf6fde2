/*
 * Holds an ordered queue of startup tasks and runs them one at a time, each with a 60-second
 * limit. Start, failure and finish are reported through callbacks that the caller passes to
 * runTasks.
 */
package com.raltalor.purple.android.core.startup

import com.raltalor.purple.android.core.startup.InitializationTask
import kotlinx.coroutines.withTimeout
import app.logging.CompanionBase
import kotlin.time.Duration.Companion.seconds

class InitializationPhase(val identifier: String) {

    companion object : CompanionBase() {

    }

    /**
     * Every task ever added. Unlike pendingTasks it never shrinks, so getTaskCount minus
     * getPendingCount gives the number of tasks that have finished.
     */
    private val tasks = ArrayDeque<InitializationTask>()
    private val pendingTasks = ArrayDeque<InitializationTask>()

    fun addTask(initializationTask: InitializationTask) {
        tasks.add(initializationTask)
        pendingTasks.add(initializationTask)
    }

    fun getPendingCount(): Int {
        return pendingTasks.size
    }

    fun getTaskCount(): Int {
        return tasks.size
    }

    fun enqueueTask(initializationTask: InitializationTask) {
        addTask(initializationTask)
    }

    suspend fun runTasks(
        onTaskStarted: (InitializationTask) -> Unit,
        onTaskFailed: (InitializationTask, cause: Throwable) -> Unit,
        onTaskFinished: (InitializationTask) -> Unit
    ) {
        startNextTask(onTaskStarted, onTaskFailed, onTaskFinished)
    }

    private suspend fun startNextTask(
        onTaskStarted: (InitializationTask) -> Unit,
        onTaskFailed: (InitializationTask, cause: Throwable) -> Unit,
        onTaskFinished: (InitializationTask) -> Unit
    ) {
        // The task is only peeked here, not removed, so a failing task stays at the head of the
        // queue, and a later runTasks call would start with it again.
        val task = pendingTasks.firstOrNull()
        if (task != null) {
            onTaskStarted(task)
            try {
                withTimeout(60.seconds) {
                    task.performInitialization()
                }
            } catch (e: Exception) {
                onTaskFailed(task, e)
                throw e
            }
            pendingTasks.removeFirst()
            onTaskFinished(task)
            // Recurses once per task. The queue is read again on each call, so tasks enqueued
            // meanwhile still run, and an empty queue ends the chain.
            startNextTask(onTaskStarted, onTaskFailed, onTaskFinished)
        }
    }

}
