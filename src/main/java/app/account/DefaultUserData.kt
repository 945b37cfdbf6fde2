/*
 * User data holding only a token, serialized by Gson under the JSON key "token".
 */
package app.account

import com.google.gson.annotations.SerializedName

data class DefaultUserData(
  @field:SerializedName("token")
  override val token: String
) : UserData
