package com.raltalor.purple.android.entitlement

import retrofit2.Response
import ye.c_2
import ye.e_2
import ye.f_2
import ye.o_2
import ye.t_2

/**
 * Login and verify use v3 paths, logout uses v2, and OAuth refresh has no version prefix.
 */
interface EntitlementApi {

    /**
     * Tries to log in with a username and password.
     *
     * @param username The name of the user that needs to be logged in.
     * @param password The password used for that user.
     * @return The login result.
     */
    @o_2("v3/entitlement/login")
    @e_2
    suspend fun loginWithPassword(@c_2("username") username: String, @c_2("password") password: String): PurpleLoginResult

    /**
     * Verifies the login of the given access token.
     *
     * @return The login result.
     */
    @f_2("v3/entitlement/verifyLogin")
    suspend fun verifyLogin(@t_2("accessToken") accessToken: String): PurpleLoginResult

    /**
     * Refreshes the OAuth session with a refresh token.
     *
     * @return The login result.
     */
    @o_2("entitlement/oauth/refresh")
    suspend fun refreshOAuthToken(@t_2("refreshToken") refreshToken: String?): PurpleLoginResult

    /**
     * Logout from the current entitlement.
     *
     * @param accessToken The entitlement token to erase.
     * @return The logout response.
     */
    @e_2
    @o_2("v2/entitlement/logout")
    suspend fun logoutRemote(@c_2("accessToken") accessToken: String?): Response<Unit>

    /**
     * Tries to log in with an OAuth code.
     *
     * @return The login result.
     */
    @e_2
    @o_2("v3/entitlement/login")
    suspend fun loginWithCode(@c_2("username") code: String): PurpleLoginResult

}
