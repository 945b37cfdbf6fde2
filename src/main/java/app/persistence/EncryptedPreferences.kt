/*
 * Serves PersistentDataService reads and writes from a SecurePreferences store, which
 * initializeWithKey or initialize must build before any other call. Ints and longs are stored as
 * decimal strings and parsed back, with blank values giving the default. The store's salt lives in
 * the injected PersistentDataService and is created by SecureRandom on first use.
 */
package app.persistence

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.mndfcktory.android.encryptedUserprefs.SecurePreferences
import java.security.SecureRandom

open class EncryptedPreferences(
  private val context: Context,
  private val persistentDataService: PersistentDataService
) : InitializablePreferences {

  companion object

  private val resources = context.resources
  /**
   * Set only by initialize; any accessor called earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var securePreferences: SecurePreferences

  override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
    securePreferences.getBoolean(key, defaultValue)

  /**
   * putInt writes 42 as "42"; a missing or blank entry gives defaultValue, and non-numeric text
   * makes parseInt throw.
   */
  override fun getInt(key: String, defaultValue: Int): Int =
    securePreferences.getString(key)?.let {
      if (it.isNotBlank()) Integer.parseInt(it) else defaultValue
    } ?: defaultValue

  override fun getLong(key: String, defaultValue: Long): Long {
    return securePreferences.getString(key)?.let {
      if (it.isNotBlank()) java.lang.Long.parseLong(it) else defaultValue
    } ?: defaultValue
  }

  /**
   * A stored blank string reads back as defaultValue.
   */
  override fun getString(key: String, defaultValue: String?): String? {
    return securePreferences.getString(key)?.let {
      if (it.isNotBlank()) it else defaultValue
    } ?: defaultValue
  }

  override fun getAllKeys(): List<String> {
    return try {
      // The backing SharedPreferences of SecurePreferences is read via reflection
      SecurePreferences::class.java.getDeclaredField("e")
        .apply { isAccessible = true }
        .get(securePreferences)
        .let { (it as SharedPreferences).all.keys.toList() }
    } catch (e: Throwable) {
      // Any failure, including a failed cast, yields an empty list.
      emptyList<String>()
    }
  }

  override fun remove(key: String) {
    securePreferences.remove(key)
  }

  override fun remove(key: Int) {
    securePreferences.remove(getResourceString(key))
  }

  private fun getResourceString(key: Int): String =
    resources.getString(key)

  /**
   * Creates and stores a salt only when none exists, so later initializations reuse it.
   */
  private fun getOrCreateSalt(): String {
    var salt = readSalt()

    if (salt == null) {
      salt = generateSalt()
    }

    return salt
  }

  private fun readSalt(): String? {
    return persistentDataService.getString("salt", null)
  }

  override fun getBooleanById(key: Int, defaultValue: Boolean): Boolean =
    getBoolean(getResourceString(key), defaultValue)

  override fun getStringById(key: Int, defaultValue: String?): String? =
    getString(getResourceString(key), defaultValue)

  override fun putStringById(key: Int, value: String?) {
    putString(getResourceString(key), value)
  }

  override fun initializeWithKey(key: String) {
    val salt = getOrCreateSalt()
    // Uses the fixed store name "default".
    initialize("default", key, salt)
  }

  fun initialize(preferenceName: String, key: String, salt: String) {
    // Reassigning replaces the store used by every accessor.
    securePreferences = SecurePreferences(context, preferenceName,
      key,
      salt,
      true
    )
  }

  override fun putString(key: String, value: String?) {
    securePreferences.putString(key, value)
  }

  override fun putBoolean(key: String, value: Boolean) {
    securePreferences.putBoolean(key, value)
  }

  override fun putInt(key: String, value: Int) {
    securePreferences.putString(key, value.toString())
  }

  override fun putLong(key: String, value: Long) {
    securePreferences.putString(key, value.toString())
  }

  private fun generateSalt(): String {
    val random = SecureRandom()
    // 32 bytes encode to 44 Base64 characters, plus a trailing newline from Base64.DEFAULT.
    val saltBytes = ByteArray(32)
    random.nextBytes(saltBytes)
    val salt = Base64.encodeToString(saltBytes, Base64.DEFAULT)
    // Kept in the injected service, since the encrypted store needs the salt before it can exist.
    persistentDataService.putString("salt", salt)
    return salt
  }

}
