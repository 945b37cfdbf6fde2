package coroutines

import kotlinx.coroutines.sync.Mutex

/**
 * A [state] that is only read or changed while holding [mutex].
 */
class GuardedState<T>(val mutex: Mutex, val state: T)
