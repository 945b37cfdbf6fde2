/*
 * Runs once an enqueue operation's future completes and carries the outcome into the waiting
 * coroutine, resuming it with the SUCCESS state or passing on the failure.
 */
package com.raltalor.purple.android.content.manager.downloads

import androidx.work.Operation
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class EnqueueWorkResultRunnable(
    private val continuation: CancellableContinuation<Operation.State.SUCCESS>,
    private val future: ListenableFuture<Operation.State.SUCCESS>
) : Runnable {

    override fun run() {
        try {
            continuation.resume(future.get())
        } catch (throwable: Throwable) {
            val cause = throwable.cause ?: throwable
            // Only a cancelled future cancels the continuation; any other error, such as an
            // unwrapped ExecutionException cause, resumes it with that exception.
            if (throwable is CancellationException) {
                continuation.cancel(cause)
            } else {
                continuation.resumeWithException(cause)
            }
        }
    }
}
