/*
 * Base for context elements that keeps the key passed to its constructor.
 */
package coroutines.context

import kotlin.coroutines.CoroutineContext

public abstract class AbstractContextElement(
    public override val key: CoroutineContext.Key<*>
) :
    CoroutineContext.Element
