/*
 * Saves and loads one DefaultUserData as Gson JSON under a fixed key of the injected
 * PersistentDataService.
 */
package app.account

import app.persistence.PersistentDataService
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import app.logging.CompanionBase

class UserDataStore(private val persistentDataService: PersistentDataService) {

  private val gson = GsonBuilder()
    .serializeNulls()
    .create()
  /**
   * Null removes the key instead of writing a JSON null.
   */
  fun save(value: DefaultUserData?) {
    if (value == null) {
      persistentDataService.remove(USER_DATA)
    } else {
      persistentDataService.putString(USER_DATA, gson.toJson(value))
    }
  }

  /**
   * Malformed JSON yields null, so load treats corrupt data like absent data.
   */
  private fun parseUserData(json: String): DefaultUserData? {
    return try {
      gson.fromJson(json, DefaultUserData::class.java)
    } catch (e: JsonSyntaxException) {
      null
    }
  }
  fun load(): DefaultUserData? {
    val token = persistentDataService.getString(USER_DATA, null)
    // A missing key returns null without parsing.
    return token?.let { parseUserData(it) }
  }

  companion object : CompanionBase() {
    private const val USER_DATA = "account_user_data"
  }
}
