package coroutines.context

import kotlin.coroutines.CoroutineContext

/**
 * A callback that holds a coroutine context and is resumed with a success or failure Result.
 */
public interface Continuation<in T> {
    public val context: CoroutineContext
    public fun resumeWith(result: Result<T>)
}
