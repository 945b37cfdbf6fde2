/*
 * Checks that a dispatcher created by DefaultDispatcherProvider runs its coroutines one at a time
 * on a single thread that has the requested name and priority.
 */
package dispatchers

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class DefaultDispatcherProviderTest {

    @Test
    fun createdDispatcherRunsItsWorkOneAtATimeOnOneNamedThread() = runBlocking {
        val dispatcher = DefaultDispatcherProvider().createDispatcher("ContentManagerThread", 4)
        val running = AtomicInteger()
        val mostAtOnce = AtomicInteger()
        val threads = ConcurrentHashMap.newKeySet<Thread>()

        (1..20).map {
            launch(dispatcher) {
                // Records the highest number of blocks running at once. Each block sleeps briefly,
                // so any overlap would push the count to 2 or more.
                mostAtOnce.accumulateAndGet(running.incrementAndGet(), ::maxOf)
                threads += Thread.currentThread()
                Thread.sleep(2)
                running.decrementAndGet()
            }
        }.joinAll()

        assertEquals(1, mostAtOnce.get())
        val thread = threads.single()
        // Coroutine debug mode can append the coroutine name to the thread name, so only the part
        // before that suffix is compared.
        assertEquals("ContentManagerThread", thread.name.substringBefore(" @coroutine#"))
        assertEquals(4, thread.priority)
    }
}
