/*
 * Bridges WebView JavaScript calls to AccountService for reading user data, login, logout and
 * assigning local purchases. Each @JavascriptInterface method takes a callbackId and runs its
 * service call inside the coroutineScope block, executeAsync or executeAsyncWithResult, keyed by
 * that id. JSON arguments are parsed into parameter types and validated before any service call.
 * Known service exceptions are rethrown as JavascriptApiException with fixed string codes such as
 * NOT_LOGGED_IN.
 */
package com.raltalor.purple.android.ui.web.account

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.raltalor.purple.android.account.AlreadyLoggedInException
import com.raltalor.purple.android.account.AssignLocalPurchasesErrorCause
import com.raltalor.purple.android.account.AssignLocalPurchasesFailedException
import com.raltalor.purple.android.account.NotLoggedInException
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.parseAs
import account.AccountLoginParams
import account.AccountUserData
import account.AssignLocalPurchasesParams
import app.account.AccountService
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import app.logging.CompanionBase

/**
 * A [BaseJavaScriptInterface] to receive java script calls from the JavaScript context of the WebView
 * for account operations.
 *
 * @param webView the [WebView] the java script interface is attached to
 * @param dispatcherProvider provides the coroutine dispatchers
 * @property accountService the account service
 */
internal class AccountJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val accountService: AccountService
) : BaseJavaScriptInterface(
    webView = webView,
    dispatcherProvider = dispatcherProvider
) {

    @JavascriptInterface
    fun getUserData(callbackId: String) {
        coroutineScope.executeAsyncWithResult(callbackId) {
            // When the service returns null user data, the result is an AccountUserData with a
            // null token rather than an error.
            AccountUserData(
                token = accountService.getUserData()?.token
            )
        }
    }

    @JavascriptInterface
    fun login(callbackId: String, json: String?) {
        coroutineScope.executeAsync(callbackId) {
            // Parsing and validation happen before the service is touched, so a missing or
            // malformed json argument never reaches login.
            val params = json.parseAs<AccountLoginParams>().requireParams()
            // A blank token is rejected with this message, so only a non-blank token is passed to
            // login.
            val token = params.token.requireNotBlank { "No valid token provided" }
            // Only AlreadyLoggedInException is mapped, to ALREADY_LOGGED_IN; any other exception
            // from login leaves this block unchanged.
            try {
                accountService.login(token = token)
            } catch (ex: AlreadyLoggedInException) {
                throw JavascriptApiException("ALREADY_LOGGED_IN")
            }
        }
    }

    @JavascriptInterface
    fun logout(callbackId: String) {
        coroutineScope.executeAsync(callbackId) {
            // Calling logout with no session maps to the NOT_LOGGED_IN code.
            try {
                accountService.logout()
            } catch (ex: NotLoggedInException) {
                throw JavascriptApiException("NOT_LOGGED_IN")
            }
        }
    }

    @JavascriptInterface
    fun assignLocalPurchases(callbackId: String, json: String?) {
        coroutineScope.executeAsync(callbackId) {
            val params = json.parseAs<AssignLocalPurchasesParams>().requireParams()
            // A null mode fails validation here, before any mapping or service call.
            val assignmentMode = params.mode.requireNotNull { "No valid mode provided" }
                .let {
                    // Maps the parameter enum one-to-one onto the account layer's AssignmentMode;
                    // because this when is an expression, every mode value needs a branch for the
                    // code to compile.
                    when (it) {
                        AssignLocalPurchasesMode.UNASSIGNED -> com.raltalor.purple.android.account.AssignmentMode.UNASSIGNED
                        AssignLocalPurchasesMode.REASSIGN -> com.raltalor.purple.android.account.AssignmentMode.REASSIGN
                        AssignLocalPurchasesMode.ASSIGN -> com.raltalor.purple.android.account.AssignmentMode.ASSIGN
                    }
                }
            try {
                accountService.assignLocalPurchases(
                    assignmentMode = assignmentMode
                )
            } catch (ex: NotLoggedInException) {
                throw JavascriptApiException("NOT_LOGGED_IN")
            } catch (ex: AssignLocalPurchasesFailedException) {
                // Each error cause becomes its own name as the code, for example
                // INVALID_ACCOUNT_TOKEN becomes "INVALID_ACCOUNT_TOKEN".
                val code = when (ex.errorCode) {
                    AssignLocalPurchasesErrorCause.INVALID_ACCOUNT_TOKEN -> "INVALID_ACCOUNT_TOKEN"
                    AssignLocalPurchasesErrorCause.UNSUPPORTED_ACCOUNT_TOKEN -> "UNSUPPORTED_ACCOUNT_TOKEN"
                    AssignLocalPurchasesErrorCause.UNKNOWN -> "UNKNOWN"
                }
                // Unlike the other mappings, this one keeps the service's message, or an empty
                // string when it is null, and attaches the original exception as cause.
                throw JavascriptApiException(
                    errorCode = code,
                    message = ex.message.orEmpty(),
                    cause = ex
                )
            }
        }
    }

    companion object : CompanionBase()
}
