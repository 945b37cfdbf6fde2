package app.task.coroutine

import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Waits until the task is completed, or throws [CancellationException] if it is canceled.
 *
 * If the task will be cancelled before its completion then the suspending coroutine will be
 * cancelled as well.
 */
suspend fun <T> Task<T>.await(): T {
  // An already finished task is answered without suspending; the exception is checked before
  // cancellation, so a failed task throws its own error.
  if (isComplete) {
    exception?.let { exception ->
      throw exception
    }
    if (isCanceled) {
      throw CancellationException("Task $this was cancelled normally.")
    }
    return result
  }

  return suspendCancellableCoroutine { cont ->
    addOnCompleteListener(OnCompleteListener {
      exception?.let { exception ->
        cont.resumeWithException(exception)
      } ?: if (isCanceled) {
        // Cancels the waiting coroutine instead of resuming it.
        cont.cancel()
      } else {
        cont.resume(result)
      }
    })
  }
}
