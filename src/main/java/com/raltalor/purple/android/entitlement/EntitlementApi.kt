package com.raltalor.purple.android.entitlement

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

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
    @POST("v3/entitlement/login")
    @FormUrlEncoded
    suspend fun loginWithPassword(@Field("username") username: String, @Field("password") password: String): PurpleLoginResult

    /**
     * Verifies the login of the given access token.
     *
     * @return The login result.
     */
    @GET("v3/entitlement/verifyLogin")
    suspend fun verifyLogin(@Query("accessToken") accessToken: String): PurpleLoginResult

    /**
     * Refreshes the OAuth session with a refresh token.
     *
     * @return The login result.
     */
    @POST("entitlement/oauth/refresh")
    suspend fun refreshOAuthToken(@Query("refreshToken") refreshToken: String?): PurpleLoginResult

    /**
     * Logout from the current entitlement.
     *
     * @param accessToken The entitlement token to erase.
     * @return The logout response.
     */
    @FormUrlEncoded
    @POST("v2/entitlement/logout")
    suspend fun logoutRemote(@Field("accessToken") accessToken: String?): Response<Unit>

    /**
     * Tries to log in with an OAuth code.
     *
     * @return The login result.
     */
    @FormUrlEncoded
    @POST("v3/entitlement/login")
    suspend fun loginWithCode(@Field("username") code: String): PurpleLoginResult

}
