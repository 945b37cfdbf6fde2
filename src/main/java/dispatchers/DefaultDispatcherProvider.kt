package dispatchers

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * The dispatchers of [Dispatchers]; [createDispatcher] starts a single daemon thread.
 */
class DefaultDispatcherProvider : DispatcherProvider {

    override val io: CoroutineDispatcher get() = Dispatchers.IO

    override val main: CoroutineDispatcher get() = Dispatchers.Main

    override val default: CoroutineDispatcher get() = Dispatchers.Default

    override fun createDispatcher(name: String, priority: Int): CoroutineDispatcher =
        Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, name).also {
                it.isDaemon = true
                it.priority = priority
            }
        }.asCoroutineDispatcher()
}
