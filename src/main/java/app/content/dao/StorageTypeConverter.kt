/*
 * Maps StorageType to its upper-case name and back; null or unmatched text reads as INTERNAL.
 */
package app.content.dao

import com.raltalor.purple.android.content.manager.database.StorageType

class StorageTypeConverter {

  fun toStorageType(value: String?): StorageType {
    return StorageType.values().find { it.name.equals(value, ignoreCase = true) } ?: StorageType.INTERNAL
  }

  fun fromStorageType(storageType: StorageType): String {
    return storageType.name.uppercase()
  }

}
