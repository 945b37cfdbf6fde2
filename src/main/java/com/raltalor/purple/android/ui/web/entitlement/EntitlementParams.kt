package com.raltalor.purple.android.ui.web.entitlement

/** Params of _entitlement.login. */
data class LoginParams(val username: String? = null, val password: String = "")

/**
 * Result of _entitlement.getUserData and _entitlement.login: the user's tokens, name and roles, and
 * the login state: LOGGED_IN, LOGGED_OUT or RELOGIN_REQUIRED.
 */
data class UserData(
    val accessToken: String?,
    val refreshToken: String?,
    val userName: String?,
    val roles: List<String>,
    val state: String,
)
