package app.persistence

/**
 * Key-value storage. Getters return defaultValue when the key is absent. The ById variants look up
 * the key as a string resource id.
 */
interface PersistentDataService {
  fun getBoolean(key: String, defaultValue: Boolean): Boolean
  fun getInt(key: String, defaultValue: Int): Int
  fun getLong(key: String, defaultValue: Long): Long
  fun getString(key: String, defaultValue: String?): String?
  fun putString(key: String, value: String?)
  fun putBoolean(key: String, value: Boolean)
  fun putInt(key: String, value: Int)
  fun putLong(key: String, value: Long)
  fun getAllKeys(): List<String>

  /** Reads a [Boolean] value whose key is given by a string resource id. */
  fun getBooleanById(key: Int, defaultValue: Boolean): Boolean

  /** Reads a [String] value whose key is given by a string resource id. */
  fun getStringById(key: Int, defaultValue: String?): String?

  /** Stores a [String] value whose key is given by a string resource id. */
  fun putStringById(key: Int, value: String?)
  /**
   * Removes the entry whose key is the string resource with this id.
   */
  fun remove(key: Int)
  fun remove(key: String)
}
