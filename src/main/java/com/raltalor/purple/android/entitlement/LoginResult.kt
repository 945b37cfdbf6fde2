/*
 * Only the access token is always present; the refresh token and the role list may be null when
 * the server sends none.
 */
package com.raltalor.purple.android.entitlement

/**
 * A successful entitlement login: the tokens and roles the server granted.
 */
interface LoginResult : LoginOutcome {
    val accessToken: String
    val refreshToken: String?
    val roles: List<String>?
}
