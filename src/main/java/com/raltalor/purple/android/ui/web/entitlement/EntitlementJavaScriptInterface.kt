/*
 * Bridges a page running in a WebView to the app's entitlement (login) state, exposing logout,
 * user-data lookup and login as JavaScript-callable methods. Each method takes a callbackId and
 * runs its work inside coroutineScope.launchForUnit or launchForResult, so the block's value or
 * thrown exception is reported against that id. EntitlementManager holds the login state and
 * tokens that these methods read or change. Failures from the entitlement layer are rethrown as
 * JavascriptApiException with a fixed set of string error codes that the page can match on.
 */
package com.raltalor.purple.android.ui.web.entitlement

import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.activity.ComponentActivity

import com.raltalor.purple.android.entitlement.AlreadyLoggedInError
import com.raltalor.purple.android.entitlement.EntitlementErrorCode
import com.raltalor.purple.android.entitlement.EntitlementErrorCode.*
import com.raltalor.purple.android.entitlement.EntitlementLoginFailedException
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.LoginFailure
import com.raltalor.purple.android.entitlement.OAuthLoginCancelledException
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.JavaScriptApiUtil
import com.raltalor.purple.android.ui.web.JavascriptApiException

import com.raltalor.purple.android.ui.web.entitlement.LoginParams
import com.raltalor.purple.android.ui.web.entitlement.UserData

import util.getActivity

import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider

import app.logging.CompanionBase

import app.issuecontent.KioskManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EntitlementJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val entitlementManager: EntitlementManager,
    private val kioskManager: KioskManager
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    @JavascriptInterface
    fun logout(callbackId: String) {
        // The activity is resolved before the coroutine starts, and the cast throws if the
        // WebView's context does not lead to a ComponentActivity.
        val activity = webView.context.getActivity() as ComponentActivity
        coroutineScope.launchForUnit(callbackId) {
            // Without refreshable credentials the page gets "NOT_LOGGED_IN", and nothing below
            // runs.
            if (!entitlementManager.canRefresh()) {
                throw JavascriptApiException("NOT_LOGGED_IN")
            }

            val result = entitlementManager.loginInteractively(activity)
            // Issues are deleted before the result is checked, so they are gone even when the call
            // below ends in an error.
            kioskManager.deleteAllIssues()

            // Only LoginFailure.Error is turned into an error; any other result completes the
            // callback with no value.
            if (result is LoginFailure.Error) {
                throw JavascriptApiException(
                    errorCode = "UNKNOWN",
                    message = result.message,
                    cause = result.cause
                )
            }
        }
    }

    @JavascriptInterface
    fun getUserData(callbackId: String) {
        // Builds a snapshot from the manager's current fields; the reported state is not read
        // atomically with the tokens.
        coroutineScope.launchForResult(callbackId) {
            UserData(
                accessToken = entitlementManager.accessToken,
                refreshToken = entitlementManager.refreshToken,
                userName = entitlementManager.username,
                roles = entitlementManager.roles,
                state = when (entitlementManager.loginState.value) {
                    // In-between states report the state being left. For example, LOGGING_IN still
                    // reads as "LOGGED_OUT" and LOGGING_OUT as "LOGGED_IN", so the page never sees
                    // a transitional value.
                    EntitlementManager.LoginState.LOGGED_OUT,
                    EntitlementManager.LoginState.LOGGING_IN -> "LOGGED_OUT"

                    EntitlementManager.LoginState.LOGGED_IN,
                    EntitlementManager.LoginState.LOGGING_OUT -> "LOGGED_IN"

                    // Signals that a session exists but its credentials were rejected, so the page
                    // should ask the user to log in again.
                    EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS -> "RELOGIN_REQUIRED"
                }
            )
        }
    }

    @JavascriptInterface
    fun login(callbackId: String, paramsJson: String?) {
        coroutineScope.launchForResult(callbackId) {
            when (entitlementManager.entitlementType) {
                EntitlementManager.EntitlementType.NORMAL -> {
                    // A null or unparseable paramsJson fails here with IllegalArgumentException,
                    // before any network call.
                    val loginParams = paramsJson?.let { JavaScriptApiUtil.parseAs<LoginParams>(it) }
                        ?: throw IllegalArgumentException("No valid params provided")

                    val username = loginParams.username
                    // Null, empty or whitespace-only usernames are rejected; the password is
                    // passed on without any check here.
                    require(!username.isNullOrBlank()) { "No valid username provided" }
                    val password = loginParams.password

                    try {
                        val loginSuccess = entitlementManager.login(username, password)

                        UserData(
                            accessToken = loginSuccess.accessToken,
                            refreshToken = loginSuccess.refreshToken,
                            userName = username,
                            roles = loginSuccess.roles ?: emptyList(),
                            state = "LOGGED_IN"
                        )
                    } catch (e: EntitlementLoginFailedException) {
                        // If the exception has no message, the enum name is used, for example
                        // "WRONG_PASSWORD" with code "INVALID_CREDENTIALS".
                        throw JavascriptApiException(
                            errorCode = e.errorCode.mapErrorCode(),
                            message = e.message ?: e.errorCode.name,
                            cause = e
                        )
                    } catch (e: AlreadyLoggedInError) {
                        throw JavascriptApiException(
                            errorCode = "ALREADY_LOGGED_IN",
                            message = e.message,
                            cause = e
                        )
                    }
                }

                // OAuth login ignores paramsJson entirely and takes the user name from the manager
                // after the flow finishes.
                EntitlementManager.EntitlementType.OAUTH -> {
                    val activity = webView.context.getActivity() as ComponentActivity

                    try {
                        // The OAuth login runs on the main thread
                        withContext(Dispatchers.Main) {
                            val loginSuccess = entitlementManager.startOAuthLogin(activity)
                            UserData(
                                accessToken = loginSuccess.accessToken,
                                refreshToken = loginSuccess.refreshToken,
                                userName = entitlementManager.username,
                                roles = loginSuccess.roles ?: emptyList(),
                                state = "LOGGED_IN"
                            )
                        }
                    }  catch (e: OAuthLoginCancelledException) {
                        // A user backing out of the OAuth flow gets its own "CANCELLED" code,
                        // distinct from credential failures.
                        throw JavascriptApiException(
                            errorCode = "CANCELLED",
                            message = e.message,
                            cause = e
                        )
                    } catch (e: EntitlementLoginFailedException) {
                        throw JavascriptApiException(
                            errorCode = e.errorCode.mapErrorCode(),
                            message = e.message ?: e.errorCode.name,
                            cause = e
                        )
                    } catch (e: AlreadyLoggedInError) {
                        throw JavascriptApiException(
                            errorCode = "ALREADY_LOGGED_IN",
                            message = e.message,
                            cause = e
                        )
                    }
                }
            }
        }
    }

    /**
     * This `when` is exhaustive over EntitlementErrorCode, so adding an enum constant fails
     * compilation until it is mapped. Several remote codes collapse into one page-facing code, for
     * example AUTHENTICATION_ERROR to "INVALID_CREDENTIALS".
     */
    private fun EntitlementErrorCode.mapErrorCode() = when (this) {
        WRONG_PASSWORD_OR_USERNAME,
        AUTHENTICATION_ERROR,
        WRONG_PASSWORD,
            -> "INVALID_CREDENTIALS"

        INSTALLATION_LIMIT_EXCEEDED -> "INSTALLATION_LIMIT_EXCEEDED"

        USER_DEACTIVATED -> "USER_DEACTIVATED"

        // Remote parameter and system errors are both treated as configuration problems rather
        // than user errors.
        PARAMETER_ERROR_IN_REMOTE_SYSTEM,
        SYSTEM_ERROR_IN_REMOTE_SYSTEM,
            -> "CONFIGURATION_ERROR"

        UNKNOWN_ERROR -> "UNKNOWN"

        ERROR_NETWORK -> "NETWORK"
    }

    companion object : CompanionBase()
}
