/*
 * Supplies the standard coroutine dispatchers through getters that read them on each access, and
 * builds a dedicated single-thread dispatcher per call.
 */
package dispatchers

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * The dispatchers of [Dispatchers]; [main] runs at once when already on the main thread, as a caller
 * that blocks the main thread needs; [createDispatcher] starts a single daemon thread.
 */
class DefaultDispatcherProvider : DispatcherProvider {

    override val io: CoroutineDispatcher get() = Dispatchers.IO

    override val main: CoroutineDispatcher get() = Dispatchers.Main.immediate

    override val default: CoroutineDispatcher get() = Dispatchers.Default

    /**
     * Each call makes a new executor; its thread is created on first dispatch, so a priority
     * outside 1 to 10 makes setPriority throw then rather than here.
     */
    override fun createDispatcher(name: String, priority: Int): CoroutineDispatcher =
        Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, name).also {
                // As a daemon, this thread alone never keeps the process alive.
                it.isDaemon = true
                it.priority = priority
            }
        }.asCoroutineDispatcher()
}
