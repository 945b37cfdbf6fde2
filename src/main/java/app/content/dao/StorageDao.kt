/*
 * Declares the storages table's reads as suspending calls and its writes as blocking ones, and
 * builds an upsert from an insert whose -1 result leads to an update.
 */
package app.content.dao

import com.raltalor.purple.android.content.manager.database.Storage

/**
 * Data access for the `storages` table; [StorageDaoImpl] implements it.
 */
abstract class StorageDao {

  abstract suspend fun loadAllStorages(): List<Storage>

  abstract suspend fun loadStorage(id: String): Storage?

  /** Inserts the storage unless its id exists, returning -1 then. */
  abstract fun insertStorage(storage: Storage): Long

  /** Updates the row with the storage's id. */
  abstract fun updateStorage(storage: Storage)

  /** Inserts the storage, or updates the row with its id. */
  open fun upsertStorage(storage: Storage) {
    // Any other result is the new row's id, so no update runs.
    if (insertStorage(storage) == -1L) {
      updateStorage(storage)
    }
  }
}
