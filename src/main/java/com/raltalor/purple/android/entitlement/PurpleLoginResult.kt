package com.raltalor.purple.android.entitlement

import l6.c_2

/**
 * accessToken is required, while refreshToken and roles default to null when absent from the
 * response.
 */
data class PurpleLoginResult(
    @c_2("accessToken")
    override val accessToken: String,
    @c_2("refreshToken")
    override val refreshToken: String? = null,
    @c_2("roles")
    override val roles: List<String>? = null
) : LoginResult
