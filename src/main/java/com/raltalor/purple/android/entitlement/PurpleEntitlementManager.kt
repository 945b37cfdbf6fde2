/*
 * Keeps the entitlement session. Logins by password, or by OAuth through the browser and the login
 * action URL, store tokens, user name and roles in persistent data and end in LOGGED_IN, while
 * logouts and refused credentials remove them. Every state change goes through setLoginState,
 * which persists the state and updates both flows, so the state survives restarts and is read back
 * at construction. The OAuth login has two sides: startOAuthLogin waits on the state flow, while
 * saveCredentials and clearSession, called for the action URL, move it on. refreshSession
 * revalidates or renews the tokens and marks the credentials invalid when the server refuses them.
 */
package com.raltalor.purple.android.entitlement

import android.net.Uri
import android.webkit.CookieManager
import androidx.activity.ComponentActivity
import app.logging.CompanionBase
import app.persistence.PersistentDataService
import com.google.common.base.Joiner
import com.google.common.base.Splitter
import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.commons.utils.ActivityUtils
import com.raltalor.purple.android.config.AppConfigProvider
import com.raltalor.purple.android.tracking.TrackingDispatcher
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import metadata.MetadataManager
import requests.PurpleManagerRequestUrlBuilder
import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * Logs the user in to the entitlement server (with password, or by OAuth in the browser), keeps
 * the granted tokens, user name and roles in [persistentDataService], refreshes and ends the
 * session, and publishes the login state.
 */
class PurpleEntitlementManager(
    private val configurationManager: AppConfigProvider,
    private val persistentDataService: PersistentDataService,
    private val retrofit: Retrofit,
    private val entitlementApi: EntitlementApi,
    private val trackingDispatcher: TrackingDispatcher,
    private val userManager: UserManager,
    metadataManager: MetadataManager,
    private val requestUrlBuilder: PurpleManagerRequestUrlBuilder,
    private val actionUrlManager: ActionUrlManager
) : EntitlementManager, MetadataManager.MetadataListener {

    /**
     * Read once at construction, so both flows start from the last persisted state.
     */
    private val storedState = EntitlementManager.LoginState.parse(persistentDataService.getString(PREF_LOGIN_STATE, "").orEmpty())

    override val loginState = MutableStateFlow(storedState)

    /**
     * Starts with reason NONE because nothing has changed yet in this process; setLoginState
     * updates it together with loginState.
     */
    override val loginStateChanges = MutableStateFlow(LoginStateChange(storedState, EntitlementManager.LoginStateChangeReason.NONE))

    /**
     * Registered at construction, so metadata() reports the login state from then on.
     */
    init {
        metadataManager.addMetadataListener(this)
    }

    /**
     * Read from the configuration on every access, so refreshSession picks its path from the
     * current setting.
     */
    override val entitlementType: EntitlementManager.EntitlementType
        get() = if (configurationManager.isOAuthEntitlement()) EntitlementManager.EntitlementType.OAUTH else EntitlementManager.EntitlementType.NORMAL

    /**
     * A missing token reads as an empty string, so callers test isNotBlank rather than null.
     */
    override val accessToken: String
        get() = persistentDataService.getString(PREF_ACCESS_TOKEN, null).orEmpty()

    override val refreshToken: String
        get() = persistentDataService.getString(PREF_REFRESH_TOKEN, null).orEmpty()

    /**
     * Roles are stored comma-joined and empty pieces are dropped; e.g. "a,,b" gives [a, b], and an
     * absent value gives an empty list.
     */
    override val roles: List<String>
        get() = Splitter.on(',').omitEmptyStrings().splitToList(persistentDataService.getString(PREF_ROLES, null).orEmpty())

    /**
     * Unlike the tokens, this stays null when nothing is stored.
     */
    override val username: String?
        get() = persistentDataService.getString(PREF_USERNAME, null)

    override fun hasAccessToken(): Boolean = accessToken.isNotBlank()

    override val isLoggedIn: Boolean
        get() = loginState.value == EntitlementManager.LoginState.LOGGED_IN

    /**
     * A token and the LOGGED_IN state are both needed; e.g. LOGGED_IN_INVALID_CREDENTIALS with a
     * stored token gives false.
     */
    override fun hasValidCredentials(): Boolean = hasAccessToken() && isLoggedIn

    /**
     * Only checks that a refresh token is stored; refreshSession in NORMAL mode does not use it.
     */
    override fun canRefresh(): Boolean = refreshToken.isNotBlank()

    override val isLoggingIn: Boolean
        get() = loginState.value == EntitlementManager.LoginState.LOGGING_IN

    /**
     * Any state other than LOGGED_IN may start a login, including one already in progress.
     */
    override suspend fun login(username: String, password: String): LoginResult {
        if (isLoggedIn) throw AlreadyLoggedInError()
        setLoginState(EntitlementManager.LoginState.LOGGING_IN, EntitlementManager.LoginStateChangeReason.USER)
        // A failed call resets the state to LOGGED_OUT before the failure is mapped and thrown, so
        // the state never stays LOGGING_IN.
        val result = try {
            entitlementApi.loginWithPassword(username, password)
        } catch (e: Exception) {
            setLoginState(EntitlementManager.LoginState.LOGGED_OUT, EntitlementManager.LoginStateChangeReason.USER)
            throw toLoginFailure(e)
        }
        // Credentials are stored before LOGGED_IN is published, so observers of the state already
        // find the tokens.
        storeCredentials(result.accessToken, result.refreshToken, username, result.roles)
        setLoginState(EntitlementManager.LoginState.LOGGED_IN, EntitlementManager.LoginStateChangeReason.USER)
        return result
    }

    override suspend fun startOAuthLogin(activity: ComponentActivity): LoginResult {
        if (isLoggedIn) throw AlreadyLoggedInError()
        // The URL is built before the state changes, so a missing app URL throws while the state
        // is still untouched.
        val loginUrl = entitlementPageUrl("login")
        setLoginState(EntitlementManager.LoginState.LOGGING_IN, EntitlementManager.LoginStateChangeReason.USER)
        // When no app can open the URL, the state goes back to LOGGED_OUT at once.
        if (!ActivityUtils.openExternalUrl(activity, loginUrl)) {
            setLoginState(EntitlementManager.LoginState.LOGGED_OUT, EntitlementManager.LoginStateChangeReason.USER)
            throw EntitlementLoginFailedException(EntitlementErrorCode.UNKNOWN_ERROR, "No browser for the OAuth login")
        }
        // The login action URL the OAuth login ends in saves the credentials, and its end (clearSession) ends the wait.
        return when (loginState.first { it != EntitlementManager.LoginState.LOGGING_IN }) {
            // Suspends until the state leaves LOGGING_IN; only LOGGED_IN is a success, with the
            // result read back from what saveCredentials stored, and any other state, e.g.
            // LOGGED_OUT after removeSession, becomes a cancellation.
            EntitlementManager.LoginState.LOGGED_IN -> PurpleLoginResult(accessToken, refreshToken, roles)
            else -> throw OAuthLoginCancelledException()
        }
    }

    /**
     * Ends the session for its callers, the page's `_entitlement.logout` and the logout action URL:
     * with front channel logout the server's logout page opens in the browser first, then the
     * session is cleared ([logout]).
     */
    override suspend fun loginInteractively(activity: ComponentActivity): LoginOutcome =
        try {
            // Without front channel logout, or once the logout page has opened, the session is
            // ended through logout; only a page that cannot be opened returns an error and leaves
            // the session as it is.
            if (configurationManager.isFrontChannelLogoutEnabled() &&
                !ActivityUtils.openExternalUrl(activity, entitlementPageUrl("logout"))
            ) {
                LoginFailure.Error("The logout page could not be opened")
            } else {
                logout()
            }
        } catch (e: Exception) {
            // Any exception, including one from logout, becomes an error outcome instead of being
            // thrown.
            LoginFailure.Error(e.message ?: e.javaClass.simpleName, e)
        }

    override suspend fun logout(): LoginResult {
        // Captured before the session is removed, so the caller gets the tokens and roles that
        // were in effect.
        val result = PurpleLoginResult(accessToken, refreshToken, roles)
        setLoginState(EntitlementManager.LoginState.LOGGING_OUT, EntitlementManager.LoginStateChangeReason.USER)
        try {
            // With front channel logout the browser logs out at the server (loginInteractively), not the API.
            if (!configurationManager.isFrontChannelLogoutEnabled()) {
                val response = entitlementApi.logoutRemote(result.accessToken)
                // Only the status is checked; an unsuccessful answer is logged, not thrown.
                if (!response.isSuccessful) logger.warn { "Remote logout answered ${response.code()}" }
            }
        } catch (e: IOException) {
            // Network errors are logged and swallowed; other exceptions propagate, but finally
            // still removes the local session first.
            logger.warn(e) { "Remote logout failed: ${e.message}" }
        } finally {
            removeSession()
        }
        return result
    }

    override fun setRefreshToken(refreshToken: String) {
        // Written directly, without touching the login state.
        persistentDataService.putString(PREF_REFRESH_TOKEN, refreshToken)
    }

    /**
     * Saves the credentials of the login action URL and checks them at the server; the login stays
     * in progress (isLoggingIn) until [clearSession] ends it. Refused credentials are removed, and
     * the user is logged out.
     */
    override suspend fun saveCredentials(
        accessToken: String,
        refreshToken: String?,
        loginName: String?,
        roles: List<String>?
    ): LoginResult {
        // The tokens are stored before the server check, so the waiting startOAuthLogin can read
        // them once clearSession publishes LOGGED_IN.
        setLoginState(EntitlementManager.LoginState.LOGGING_IN, EntitlementManager.LoginStateChangeReason.USER)
        storeCredentials(accessToken, refreshToken, loginName, roles)
        try {
            entitlementApi.verifyLogin(accessToken)
        } catch (e: Exception) {
            // A refused or failed check removes everything and sets LOGGED_OUT, which ends a
            // waiting startOAuthLogin with a cancellation.
            removeSession()
            throw toLoginFailure(e)
        }
        return PurpleLoginResult(accessToken, refreshToken, roles)
    }

    override suspend fun refreshSession(): LoginResult {
        // Without a session there is nothing to refresh, and the user stays logged out.
        val token = if (entitlementType == EntitlementManager.EntitlementType.NORMAL) accessToken else refreshToken
        if (token.isBlank()) throw EntitlementLoginFailedException(EntitlementErrorCode.AUTHENTICATION_ERROR, "No session to refresh")
        val result = try {
            when (entitlementType) {
                EntitlementManager.EntitlementType.NORMAL -> entitlementApi.verifyLogin(accessToken)
                EntitlementManager.EntitlementType.OAUTH -> entitlementApi.refreshOAuthToken(refreshToken)
            }
        } catch (e: Exception) {
            val failure = toLoginFailure(e)
            // A network error leaves the state unchanged, so a refresh while offline keeps the
            // user logged in; any other failure marks the credentials invalid without deleting
            // them.
            if (failure.errorCode != EntitlementErrorCode.ERROR_NETWORK) {
                setLoginState(EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS, EntitlementManager.LoginStateChangeReason.AUTOMATIC)
            }
            throw failure
        }
        // A refresh token or role list missing from the answer keeps the stored one, and the user
        // name is never touched here.
        setAccessToken(result.accessToken)
        result.refreshToken?.let { setRefreshToken(it) }
        result.roles?.let {
            persistentDataService.putString(PREF_ROLES, Joiner.on(',').join(it))
            userManager.setRoles(it)
        }
        // Published only after the new tokens are stored.
        setLoginState(EntitlementManager.LoginState.LOGGED_IN, EntitlementManager.LoginStateChangeReason.AUTOMATIC)
        return result
    }

    override fun setAccessToken(accessToken: String) {
        // Written directly, without touching the login state.
        persistentDataService.putString(PREF_ACCESS_TOKEN, accessToken)
    }

    override fun reloadLoginState() {
        // Reapplies the persisted state through setLoginState, which writes the same value back
        // and republishes it with reason AUTOMATIC.
        val state = EntitlementManager.LoginState.parse(persistentDataService.getString(PREF_LOGIN_STATE, "").orEmpty())
        setLoginState(state, EntitlementManager.LoginStateChangeReason.AUTOMATIC)
    }

    /**
     * Clears the login page's cookies. Called by the login action URL's handler once the saved
     * credentials were accepted ([saveCredentials]): the login in progress ends with the user logged
     * in. Otherwise the session's tokens go too.
     */
    override fun clearSession() {
        // Only a login in progress with a stored token counts as the end of a successful login; in
        // every other case, e.g. an OAuth page left without a token, the whole session is removed
        // and the state becomes LOGGED_OUT.
        if (isLoggingIn && hasAccessToken()) {
            CookieManager.getInstance().removeAllCookies(null)
            setLoginState(EntitlementManager.LoginState.LOGGED_IN, EntitlementManager.LoginStateChangeReason.USER)
        } else {
            removeSession()
        }
    }

    /**
     * A null refresh token or login name keeps any stored value, but roles are always overwritten,
     * with an empty list for null.
     */
    private fun storeCredentials(accessToken: String, refreshToken: String?, loginName: String?, roles: List<String>?) {
        setAccessToken(accessToken)
        refreshToken?.let { setRefreshToken(it) }
        loginName?.let { persistentDataService.putString(PREF_USERNAME, it) }
        persistentDataService.putString(PREF_ROLES, Joiner.on(',').join(roles.orEmpty()))
        userManager.setRoles(roles.orEmpty())
    }

    private fun removeSession() {
        // Removes the four credential keys but not the login state key, which setLoginState then
        // sets to LOGGED_OUT.
        listOf(PREF_ACCESS_TOKEN, PREF_REFRESH_TOKEN, PREF_USERNAME, PREF_ROLES).forEach { persistentDataService.remove(it) }
        userManager.setRoles(emptyList())
        CookieManager.getInstance().removeAllCookies(null)
        setLoginState(EntitlementManager.LoginState.LOGGED_OUT, EntitlementManager.LoginStateChangeReason.USER)
    }

    /** The entitlement's [page] (login, logout) below the app URL, opened in the browser. */
    private fun entitlementPageUrl(page: String): String {
        // A missing app URL throws; otherwise the path segments entitlement, oauth and the page
        // are appended to the app URL's path before the request parameters are added.
        val appUrl = configurationManager.appConfig?.appUrl
            ?: throw EntitlementLoginFailedException(EntitlementErrorCode.PARAMETER_ERROR_IN_REMOTE_SYSTEM, "No app URL configured")
        return requestUrlBuilder.appendRequestParameters(
            Uri.parse(appUrl).buildUpon().appendPath("entitlement").appendPath("oauth").appendPath(page)
        ).build().toString()
    }

    /**
     * Reports the current state's name under a fixed key.
     */
    override fun metadata(): Map<String, String> = mapOf("entitlement_login_state" to loginState.value.name)

    private fun setLoginState(state: EntitlementManager.LoginState, reason: EntitlementManager.LoginStateChangeReason) {
        // The persisted value is written before either flow changes, so anyone reacting to an
        // emission reads the new state from persistent data too.
        persistentDataService.putString(PREF_LOGIN_STATE, state.name)
        loginState.value = state
        loginStateChanges.value = LoginStateChange(state, reason)
    }

    /** The failure [e] stands for: the server's error code, or ERROR_NETWORK when it wasn't reached. */
    private fun toLoginFailure(e: Exception): EntitlementLoginFailedException = when (e) {
        is HttpException -> {
            // The error body is parsed with Retrofit's converter; a missing or unparseable body
            // gives null, and the status code decides instead.
            val error = try {
                e.response()?.errorBody()?.let {
                    retrofit.responseBodyConverter<EntitlementError>(EntitlementError::class.java, arrayOf()).convert(it)
                }
            } catch (parseError: Exception) {
                null
            }
            // A server error code that names an enum value wins; otherwise the status decides,
            // e.g. 401 or 403 gives AUTHENTICATION_ERROR, 503 gives SYSTEM_ERROR_IN_REMOTE_SYSTEM
            // and 404 gives UNKNOWN_ERROR.
            val code = EntitlementErrorCode.values().firstOrNull { it.name == error?.errorCode } ?: when (e.code()) {
                400 -> EntitlementErrorCode.PARAMETER_ERROR_IN_REMOTE_SYSTEM
                401, 403 -> EntitlementErrorCode.AUTHENTICATION_ERROR
                in 500..599 -> EntitlementErrorCode.SYSTEM_ERROR_IN_REMOTE_SYSTEM
                else -> EntitlementErrorCode.UNKNOWN_ERROR
            }
            // The server's message is preferred over the HTTP status message.
            EntitlementLoginFailedException(code, error?.message ?: e.message(), e)
        }
        is IOException -> EntitlementLoginFailedException(EntitlementErrorCode.ERROR_NETWORK, e.message, e)
        else -> EntitlementLoginFailedException(EntitlementErrorCode.UNKNOWN_ERROR, e.message, e)
    }

    /** The entitlement server's error answer. */
    private class EntitlementError(
        @SerializedName("errorCode") val errorCode: String?,
        @SerializedName("message") val message: String?
    )

    /**
     * Keys in persistent data; renaming one loses access to the values stored under the old key.
     */
    companion object : CompanionBase() {
        private const val PREF_ACCESS_TOKEN = "entitlement_access_token"
        private const val PREF_REFRESH_TOKEN = "entitlement_refresh_token"
        private const val PREF_USERNAME = "entitlement_username"
        private const val PREF_ROLES = "entitlement_roles"
        private const val PREF_LOGIN_STATE = "entitlement_login_state"
    }
}
