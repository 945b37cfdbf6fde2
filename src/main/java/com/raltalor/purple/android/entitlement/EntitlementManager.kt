package com.raltalor.purple.android.entitlement

import androidx.activity.ComponentActivity
import kotlinx.coroutines.flow.StateFlow

/**
 * Both NORMAL and OAUTH logins share the same stored access and refresh tokens, roles and login
 * state.
 */
interface EntitlementManager {

    /**
     * The possible types of entitlement.
     */
    enum class EntitlementType {

        /**
         * @see [EntitlementManager.login]
         */
        NORMAL,

        /**
         * @see [EntitlementManager.startOAuthLogin]
         */
        OAUTH
    }

    /**
     * The users persisted entitlement type.
     */
    val entitlementType: EntitlementType

    /**
     * The currently persisted entitlement access token.
     */
    val accessToken: String

    /**
     * The currently persisted entitlement refresh token.
     */
    val refreshToken: String

    /**
     * The users list of roles.
     */
    val roles: List<String>

    /**
     * A name of the logged in user, if available.
     */
    val username: String?

    /**
     * An indicator if there are access tokens persisted.
     */
    fun hasAccessToken(): Boolean

    /**
     * An indicator if the user is logged in.
     */
    val isLoggedIn: Boolean

    /**
     * Check a users persisted credentials.
     *
     * @return true when credentials are valid and false when credentials are invalid or not available.
     */
    fun hasValidCredentials(): Boolean

    /**
     * An indicator if the user can be refreshed.
     */
    fun canRefresh(): Boolean

    /**
     * An indicator if the user login is currently in progress.
     */
    val isLoggingIn: Boolean

    /**
     * The current user login state.
     */
    val loginState: StateFlow<LoginState>

    /**
     * The last transition of state.
     */
    val loginStateChanges: StateFlow<LoginStateChange>

    /**
     * Start interactive oauth login.
     */
    suspend fun startOAuthLogin(activity: ComponentActivity): LoginResult

    /**
     * Logs in with the given username and password.
     */
    @Throws(AlreadyLoggedInError::class, EntitlementLoginFailedException::class)
    suspend fun login(username: String, password: String): LoginResult

    /**
     * Ends the session interactively, as the page's logout and the logout action URL call it.
     */
    suspend fun loginInteractively(activity: ComponentActivity): LoginOutcome

    /**
     * Logout from entitlement.
     *
     * @return the logout result
     */
    suspend fun logout(): LoginResult

    /**
     * Set the new users refresh token.
     */
    fun setRefreshToken(refreshToken: String)

    /**
     * Save all credentials to persistent data.
     *
     * @return the login result
     */
    suspend fun saveCredentials(
        accessToken: String,
        refreshToken: String?,
        loginName: String?,
        roles: List<String>?
    ): LoginResult

    /**
     * Refresh the current session.
     *
     * @return the login result
     */
    suspend fun refreshSession(): LoginResult

    /**
     * Set the new users access token.
     */
    fun setAccessToken(accessToken: String)

    /**
     * This can be used to reload and apply the login state from persistent data.
     */
    fun reloadLoginState()

    /**
     * Clear the session of any saved access tokens, refresh tokens or Cookies.
     */
    fun clearSession()

    /**
     * The state of the current user login status.
     *
     * [LOGGED_OUT]                    there is no user logged in
     * [LOGGING_IN]                    a user login is currently in progress
     * [LOGGED_IN]                     a user is logged in with valid credentials
     * [LOGGED_IN_INVALID_CREDENTIALS] a user is logged in with invalid credentials
     * [LOGGING_OUT]                   a user logout is currently in progress
     */
    enum class LoginState {
        // LOGGED_OUT is also what parse returns for unknown text, so it must remain the safe
        // default state.
        LOGGED_OUT,
        LOGGING_IN,
        LOGGED_IN,
        LOGGED_IN_INVALID_CREDENTIALS,
        LOGGING_OUT;

        companion object {
            /**
             * Parses a LoginState from a given String.
             *
             * @param [state] The String which represents a valid LoginState.
             * @return [LoginState] The parsed LoginState or [LOGGED_OUT] if the String can not be parsed.
             */
            @JvmStatic
            fun parse(state: String): LoginState = try {
                // valueOf is case-sensitive and only accepts exact constant names, e.g.
                // "LOGGED_IN"; "logged_in" falls back to LOGGED_OUT.
                valueOf(state)
            } catch (e: Exception) {
                // Catching every exception means stored values from renamed or removed constants
                // load as logged out instead of crashing.
                LoginState.LOGGED_OUT
            }
        }
    }

    /**
     * The reason for the last login state change.
     *
     * [NONE]      the user or the automatic process did not change the login state
     * [USER]      the user initiated the change in login state
     * [AUTOMATIC] the automatic process was involved for the change in login state
     */
    enum class LoginStateChangeReason {
        /**
         * NONE is the fallback for unparsable text, so a stored value that no longer parses reads
         * as no known reason.
         */
        NONE,
        USER,
        AUTOMATIC;

        companion object {
            /**
             * Parses a [LoginStateChangeReason] from a given String.
             *
             * @param [state] The String which represents a valid [LoginStateChangeReason].
             * @return [LoginStateChangeReason] The parsed [LoginStateChangeReason] or [NONE] if the String can not be parsed.
             */
            @JvmStatic
            fun parse(state: String): LoginStateChangeReason = try {
                // Same exact-name matching as LoginState.parse; renaming a constant makes older
                // stored values parse as NONE.
                valueOf(state)
            } catch (e: Exception) {
                NONE
            }
        }
    }
}
