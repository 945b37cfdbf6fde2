package app.account

import serialization.JsonField

/**
 * Serialized to JSON by UserDataStore. The token field maps to the key "token".
 */
data class DefaultUserData(
  @field:JsonField("token")
  override val token: String
) : UserData
