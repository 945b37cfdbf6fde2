package dispatchers

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Hands out the coroutine dispatchers the app's components run on, so tests and callers can swap
 * them in one place.
 */
interface DispatcherProvider {

    /** For blocking work: disk, network, database. */
    val io: CoroutineDispatcher

    /** The Android main thread. */
    val main: CoroutineDispatcher

    /** For CPU-bound work. */
    val default: CoroutineDispatcher

    /**
     * A new dispatcher backed by one thread named [name], so everything dispatched to it runs in
     * order; the thread runs at [priority] (a [Thread] priority).
     */
    fun createDispatcher(name: String, priority: Int = Thread.NORM_PRIORITY): CoroutineDispatcher
}
