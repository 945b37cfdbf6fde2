/*
 * Gson-mapped holder of one nullable token under JSON key "token", defaulting to null.
 */
package account

import com.google.gson.annotations.SerializedName

internal data class AccountLoginParams(
    @field:SerializedName("token") val token: String? = null,
)
