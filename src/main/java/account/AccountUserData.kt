/*
 * Gson-mapped holder of one nullable token under JSON key "token", with no default value.
 */
package account

import com.google.gson.annotations.SerializedName

internal data class AccountUserData(
    @field:SerializedName("token") val token: String?
)
