/*
 * A context element that wraps continuations and answers lookups under its companion Key,
 * including derived polymorphic keys.
 */
package coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public interface ContinuationInterceptor : CoroutineContext.Element {

    public companion object Key : CoroutineContext.Key<ContinuationInterceptor>


    public fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    public fun releaseContinuation(continuation: Continuation<*>)

    @Suppress("UNCHECKED_CAST")
    public override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        if (key is AbstractContextKey<*, *>) {
            // A derived key matches only if its root is this element's key, and it then returns
            // whatever tryCast gives, possibly null.
            return if (key.isSubKeyOf(this.key)) key.tryCast(this) as? E else null
        }
        return if (Key === key) this as E else null
    }

    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (key is AbstractContextKey<*, *>) {
            // Removes the element only if the derived key matches and the cast succeeds; otherwise
            // the context is left unchanged.
            return if (key.isSubKeyOf(this.key) && (key.tryCast(this) != null)) EmptyCoroutineContext else this
        }
        // A plain key is compared by identity with the companion Key.
        return if (Key === key) EmptyCoroutineContext else this
    }
}
