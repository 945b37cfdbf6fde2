package app.concurrency

import app.listener.PresenterListenerProxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Returns a synchronized array list of PresenterListenerProxies (CopyOnWriteArrayList).
 */
internal fun createPresenterList(): MutableList<PresenterListenerProxy<*>> {
    // Iteration works on a snapshot, so the list may change while it is iterated, but every write
    // copies the whole array.
    return CopyOnWriteArrayList()
}

/**
 * Returns a synchronized array list of generic items (CopyOnWriteArrayList).
 */
internal fun <T> createCopyOnWriteList(): MutableList<T> {
    return CopyOnWriteArrayList()
}

/**
 * Returns an id for the calling thread.
 */
internal fun currentThreadId(): Long = Thread.currentThread().id
