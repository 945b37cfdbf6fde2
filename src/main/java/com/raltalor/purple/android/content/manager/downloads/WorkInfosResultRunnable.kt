/*
 * Completion listener for a WorkInfo query. It resumes the waiting coroutine with the matching
 * WorkInfo list, or cancels or fails the coroutine.
 */
package com.raltalor.purple.android.content.manager.downloads

import androidx.work.WorkInfo
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class WorkInfosResultRunnable(
    private val continuation: CancellableContinuation<List<WorkInfo>>,
    private val future: ListenableFuture<List<WorkInfo>>
) : Runnable {

    override fun run() {
        try {
            continuation.resume(future.get())
        } catch (throwable: Throwable) {
            // An ExecutionException is unwrapped to the query's own failure; an exception without
            // a cause is passed on unchanged.
            val cause = throwable.cause ?: throwable
            if (throwable is CancellationException) {
                continuation.cancel(cause)
            } else {
                continuation.resumeWithException(cause)
            }
        }
    }
}
