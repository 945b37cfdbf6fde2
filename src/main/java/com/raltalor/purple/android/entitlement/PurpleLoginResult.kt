/*
 * Gson model of a login response; refreshToken and roles may be absent, so both are nullable.
 */
package com.raltalor.purple.android.entitlement

import com.google.gson.annotations.SerializedName

data class PurpleLoginResult(
    @SerializedName("accessToken")
    override val accessToken: String,
    @SerializedName("refreshToken")
    override val refreshToken: String? = null,
    @SerializedName("roles")
    override val roles: List<String>? = null
) : LoginResult
