/*
 * Implements WorkManagerAdapter by turning the ListenableFuture from each WorkManager call into a
 * suspending result. Each method follows the same path. If the future has already finished, it is
 * read at once with get(). Otherwise the coroutine suspends and one of the result runnables is
 * registered as a listener, which DirectExecutor runs on the thread that completes the future;
 * that runnable then resumes, fails or cancels the coroutine. The WorkManager is read from the
 * holder on first use and reused afterwards.
 */
package com.raltalor.purple.android.content.manager.downloads

import androidx.work.DirectExecutor
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import com.raltalor.purple.android.content.manager.WorkManagerHolder
import java.util.UUID
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.suspendCancellableCoroutine

class DefaultWorkManagerAdapter(private val workManagerHolder: WorkManagerHolder) :
    WorkManagerAdapter {

    /**
     * The holder is not touched until the first adapter call needs the WorkManager.
     */
    private val workManager by lazy {
        workManagerHolder.workManager
    }

    override suspend fun cancelWorkById(id: UUID) {
        val future = workManager.cancelWorkById(id).result
        // On a done future, get() does not block. An ExecutionException is unwrapped so callers
        // see the underlying failure, while a CancellationException from a cancelled future passes
        // through as it is.
        if (future.isDone) {
            try {
                future.get()
            } catch (cause: ExecutionException) {
                throw cause.cause ?: cause
            }
        } else {
            suspendCancellableCoroutine<Operation.State.SUCCESS> { cont ->
                future.addListener(CancelWorkResultRunnable(cont, future), DirectExecutor.INSTANCE)
                // If the coroutine is cancelled while waiting, the future is cancelled too,
                // without interrupting a running task.
                cont.invokeOnCancellation {
                    future.cancel(false)
                }
            }
        }
    }

    override suspend fun enqueueUniqueWork(
        uniqueWorkName: String,
        existingWorkPolicy: ExistingWorkPolicy,
        work: OneTimeWorkRequest
    ) {
        val future = workManager.enqueueUniqueWork(uniqueWorkName, existingWorkPolicy, work).result
        if (future.isDone) {
            try {
                future.get()
            } catch (cause: ExecutionException) {
                throw cause.cause ?: cause
            }
        } else {
            suspendCancellableCoroutine<Operation.State.SUCCESS> { cont ->
                future.addListener(
                    EnqueueWorkResultRunnable(cont, future),
                    DirectExecutor.INSTANCE
                )
                cont.invokeOnCancellation {
                    future.cancel(false)
                }
            }
        }
    }

    override suspend fun getWorkInfos(workQuery: WorkQuery): List<WorkInfo> {
        val future = workManager.getWorkInfos(workQuery)
        return if (future.isDone) {
            try {
                future.get()
            } catch (cause: ExecutionException) {
                throw cause.cause ?: cause
            }
        } else {
            suspendCancellableCoroutine { cont ->
                future.addListener(WorkInfosResultRunnable(cont, future), DirectExecutor.INSTANCE)
                cont.invokeOnCancellation {
                    future.cancel(false)
                }
            }
        }
    }
}
