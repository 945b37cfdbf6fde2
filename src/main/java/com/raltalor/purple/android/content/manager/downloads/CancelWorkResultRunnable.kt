/*
 * Hands the result of a finished cancel-work future to a suspended coroutine. On success it
 * resumes with the SUCCESS state; on failure it unwraps the exception, then either cancels the
 * continuation or fails it.
 */
package com.raltalor.purple.android.content.manager.downloads

import androidx.work.Operation
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CancelWorkResultRunnable(
    private val continuation: CancellableContinuation<Operation.State.SUCCESS>,
    private val future: ListenableFuture<Operation.State.SUCCESS>
) : Runnable {

    override fun run() {
        try {
            continuation.resume(future.get())
        } catch (throwable: Throwable) {
            // An ExecutionException yields the work's own failure here, while an exception without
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
