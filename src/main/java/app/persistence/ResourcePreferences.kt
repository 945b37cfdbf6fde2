/*
 * Serves PersistentDataService from an Android SharedPreferences, resolving integer keys to
 * strings through string resources. Every public method is synchronized on the instance, so calls
 * from different threads run one at a time.
 */
package app.persistence

import android.content.SharedPreferences
import android.content.res.Resources

class ResourcePreferences(
  private val resources: Resources,
  private val sharedPreferences: SharedPreferences
) : PersistentDataService {

  /**
   * apply() updates the in-memory values at once and writes to disk in the background, so a later
   * get in this process sees the value even while the disk write is pending.
   */
  @Synchronized
  override fun putString(key: String, value: String?) {
    val editor = sharedPreferences.edit()
    editor.putString(key, value).apply()
  }

  @Synchronized
  override fun putBoolean(key: String, value: Boolean) {
    val editor = sharedPreferences.edit()
    editor.putBoolean(key, value).apply()
  }

  @Synchronized
  override fun putInt(key: String, value: Int) {
    val editor = sharedPreferences.edit()
    editor.putInt(key, value).apply()
  }

  @Synchronized
  override fun putLong(key: String, value: Long) {
    val editor = sharedPreferences.edit()
    editor.putLong(key, value).apply()
  }

  /**
   * Calls putString while already holding the lock; the JVM monitor is reentrant, so this does not
   * deadlock.
   */
  @Synchronized
  override fun putStringById(key: Int, value: String?) {
    putString(getResourceString(key), value)
  }

  @Synchronized
  override fun remove(key: String) {
    sharedPreferences.edit().remove(key).apply()
  }

  @Synchronized
  override fun remove(key: Int) {
    sharedPreferences.edit().remove(getResourceString(key)).apply()
  }

  /**
   * An id with no string resource makes Resources.getString throw Resources.NotFoundException.
   */
  private fun getResourceString(key: Int): String {
    return resources.getString(key)
  }

  @Synchronized
  override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
    return sharedPreferences.getBoolean(key, defaultValue)
  }

  @Synchronized
  override fun getInt(key: String, defaultValue: Int): Int {
    return sharedPreferences.getInt(key, defaultValue)
  }

  @Synchronized
  override fun getLong(key: String, defaultValue: Long): Long {
    return sharedPreferences.getLong(key, defaultValue)
  }

  @Synchronized
  override fun getString(key: String, defaultValue: String?): String? {
    return sharedPreferences.getString(key, defaultValue)
  }

  @Synchronized
  override fun getAllKeys(): List<String> {
    // Copies the current keys into a new list, so later writes don't change it.
    return sharedPreferences.all.keys.toList()
  }

  @Synchronized
  override fun getBooleanById(key: Int, defaultValue: Boolean): Boolean {
    return getBoolean(getResourceString(key), defaultValue)
  }

  @Synchronized
  override fun getStringById(key: Int, defaultValue: String?): String? {
    return getString(getResourceString(key), defaultValue)
  }

  @Synchronized
  fun getIntById(key: Int, defaultValue: Int): Int {
    return getInt(getResourceString(key), defaultValue)
  }
}
