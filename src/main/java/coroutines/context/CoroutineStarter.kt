/*
 * Starts a suspend lambda, with or without a receiver, by creating it unintercepted, wrapping it
 * with the context's interceptor and resuming it with Unit; completion receives its final result.
 */
package coroutines.context

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

public fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) {
    createCoroutineUnintercepted(completion).intercepted().resumeWith(Result.success(Unit))
}

public fun <R, T> (suspend R.() -> T).startCoroutine(
    receiver: R, completion: Continuation<T>
) {
    createCoroutineUnintercepted(receiver, completion)
        .intercepted().resumeWith(Result.success(Unit))
}
