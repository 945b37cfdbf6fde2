/*
 * A context key that can be derived from a base key, with a cast function that selects matching
 * elements.
 */
package coroutines.context

import kotlin.coroutines.CoroutineContext

public abstract class AbstractContextKey<
        B : CoroutineContext.Element,
        E : B>
(
    baseKey: CoroutineContext.Key<B>,
    private val safeCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {

    /**
     * Follows chained keys down to the root base key, so a key built on another derived key still
     * matches the original base.
     */
    private val topLevelKey: CoroutineContext.Key<*> = if (baseKey is AbstractContextKey<*, *>) baseKey.topLevelKey else baseKey

    public fun isSubKeyOf(key: CoroutineContext.Key<*>): Boolean =
        key === this || topLevelKey === key


    public fun tryCast(element: CoroutineContext.Element): E? = safeCast(element)
}
