/*
 * Callers list every storage or only the mounted ones, look one up by id, test whether one is
 * available, and collect a shared flow of added and removed events to follow storages as they come
 * and go.
 */
package content.manager

import com.raltalor.purple.android.content.manager.database.Storage
import kotlinx.coroutines.flow.SharedFlow

/**
 * The storages content packages can be kept on, with events when one appears or goes away.
 */
interface StorageManager {

    suspend fun initialize()

    suspend fun getStorages(): List<Storage>

    /** The storages that are mounted now. */
    suspend fun getAvailableStorages(): List<Storage>

    /**
     * Returns null when no storage has this id.
     */
    suspend fun getStorage(id: String): Storage?

    /** Looks the storage up without waiting for initialization. */
    suspend fun findStorage(id: String): Storage?

    suspend fun isAvailable(storage: Storage): Boolean

    fun getStorageEvents(): SharedFlow<StorageEvent>

    sealed class StorageEvent {
        // Lets a collector read the storage of either event kind without checking which kind it
        // got.
        abstract val storage: Storage

        data class StorageAdded(override val storage: Storage) : StorageEvent()

        data class StorageRemoved(override val storage: Storage) : StorageEvent()
    }
}
