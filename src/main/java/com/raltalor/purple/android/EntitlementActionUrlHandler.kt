/*
 * Handles entitlement action URLs (token login, logout, opening an OAuth login page outside the
 * app, and an OAuth callback) and sends the user to login screens when the login state changes.
 * The handler is registered with the ActionUrlManager only while the activity is started. The URL
 * patterns it claims are rebuilt from the kiosk configuration on every configuration change and
 * published through a state flow. handleActionUrl switches to the IO dispatcher and runs the
 * branch of the first pattern that matches. Success URLs carried inside these URLs are passed back
 * to the manager as new action URLs.
 */
package com.raltalor.purple.android

import app.analytics.events.MenuEntitlementLoginFailedEvent
import app.analytics.events.MenuEntitlementLoginSucceededEvent
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import com.google.common.base.Splitter
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.commons.utils.ActivityUtils
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.tracking.TrackingDispatcher
import kioskconfig.KioskConfigurationManager
import dispatchers.DispatcherProvider
import java.util.regex.Pattern
import app.issuecontent.IssueDeleter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.withContext
import app.logging.CompanionBase
import com.raltalor.purple.android.menu.MenuPatterns
import app.navigation.NavigationDirections as AppDirections
import requests.PurpleManagerRequestUrlBuilder

class EntitlementActionUrlHandler(
    private val mainActivity: MainActivity,
    private val actionUrlManager: ActionUrlManager,
    private val kioskConfigurationManager: KioskConfigurationManager,
    private val entitlementManager: EntitlementManager,
    private val kioskManager: IssueDeleter,
    private val trackingManager: TrackingDispatcher,
    private val purpleManagerRequestUrlBuilder: PurpleManagerRequestUrlBuilder,
    private val dispatcherProvider: DispatcherProvider
) : ActionUrlHandler {
    /**
     * Lazy, so the activity's navController is first read when a navigation happens rather than
     * while this handler is being constructed.
     */
    private val navController: NavController by lazy { mainActivity.navController }

    /**
     * Seeded from the configuration at construction and replaced by the config-change collector in
     * init, so the manager sees a new list when entitlement or OAuth is switched on or off.
     */
    override val supportedActionUrls: MutableStateFlow<List<Pattern>> =
        MutableStateFlow(supportedPatterns())

    init {
        // Registration follows the activity lifecycle: URLs reach this handler only between
        // onStart and onStop, and it is added again on every restart.
        mainActivity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                actionUrlManager.addActionUrlHandler(this@EntitlementActionUrlHandler)
            }

            override fun onStop(owner: LifecycleOwner) {
                actionUrlManager.removeActionUrlHandler(this@EntitlementActionUrlHandler)
            }
        })
        // launchWhenStarted suspends this collection while the activity is stopped, so no
        // navigation is attempted while it is in the background.
        mainActivity.lifecycleScope.launchWhenStarted {
            val loginStateFlow = entitlementManager.loginStateChanges
            loginStateFlow.collect { value ->
                logger.info { "Entitlement Status changed: $value" }

                // A NONE reason marks an emission with no real change, so skipping it stops a
                // logged-out state from opening a login screen on its own.
                if (value.reason == EntitlementManager.LoginStateChangeReason.NONE) {
                    logger.info { "Ignore initial login state change" }
                    return@collect
                }

                val loginState = value.loginState
                val reason = value.reason

                val isLoggedOut = loginState == EntitlementManager.LoginState.LOGGED_OUT
                val isInvalidCredentials =
                    loginState == EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS
                val isLoginAllowed = kioskConfigurationManager.isLoginAllowed()
                val isLoginRequired = kioskConfigurationManager.isLoginRequired()
                val isOAuthEnabled = kioskConfigurationManager.isOAuthEnabled()
                val isAutomaticChangeReason = reason == EntitlementManager.LoginStateChangeReason.AUTOMATIC

                // Example: logged out, login allowed and required, OAuth off, so the app-start
                // login screen opens. With OAuth on, the first branch never applies, and only an
                // AUTOMATIC change to invalid credentials opens the forced relogin screen; any
                // other change leads nowhere.
                if ((isLoggedOut || isInvalidCredentials) && isLoginAllowed && isLoginRequired && !isOAuthEnabled) {
                    navController.navigateIfNotCurrent(
                        mainActivity,
                        AppDirections.entitlementLogin(LoginMode.APP_START_LOGIN)
                    )
                } else if (isInvalidCredentials && isAutomaticChangeReason) {
                    navController.navigateIfNotCurrent(
                        mainActivity,
                        AppDirections.entitlementReloginForce(LoginMode.RELOGIN)
                    )
                }
            }
        }
        mainActivity.lifecycleScope.launchWhenStarted {
            // drop(1) skips the first emission; every later configuration change rebuilds the
            // pattern list.
            kioskConfigurationManager.configChanges.drop(1)
                .collect {
                    supportedActionUrls.value = supportedPatterns()
                }
        }
    }

    /**
     * Returns true whether or not the login works out, so a URL that matches the login pattern is
     * always reported as handled; a missing token or roles only logs a warning.
     */
    private suspend fun handleEntitlementLogin(actionUri: Uri): Boolean {
        val token = actionUri.getQueryParameter("token")
        val roles = actionUri.getQueryParameter("roles")

        if (token == null || roles == null) {
            logger.warn { "Entitlement login not possible, token or roles are missing" }
        } else {
            val login = actionUri.getQueryParameter("login_name")
            val refreshToken = actionUri.getQueryParameter("refresh_token")
            val successUrl = actionUri.getQueryParameter("success_url")

            if (login?.isNotBlank() == true) {
                entitlementManager.setRefreshToken(login)
            }

            // Example: roles "a,,b," gives [a, b], because omitEmptyStrings drops the empty pieces
            // left by doubled or trailing commas.
            val rolesList = Splitter.on(",").omitEmptyStrings().splitToList(roles)

            try {
                entitlementManager.saveCredentials(token, refreshToken, login, rolesList)
            } catch (e: Exception) {
                logger.error(e) { "Error during kiosk sync" }
            } finally {
                // This block runs even when saveCredentials throws, so the outcome depends only on
                // isLoggingIn afterwards. If it is true, the attempt counts as a success: the
                // session is cleared, the success URL is dispatched and a success event is
                // tracked. If it is false, a failure event is tracked.
                if (entitlementManager.isLoggingIn) {
                    logger.info { "Still logging in after subscription check" }

                    entitlementManager.clearSession()

                    if (successUrl?.isNotBlank() == true) {
                        logger.info { "Success url provided, calling handleActionUrl" }
                        actionUrlManager.handleActionUrl(ActionUrl(Uri.parse(successUrl), emptyMap()))
                    }

                    trackingManager.trackAction(MenuEntitlementLoginSucceededEvent())
                } else {
                    trackingManager.trackAction(MenuEntitlementLoginFailedEvent())
                    logger.warn { "Not logged in anymore after kiosk sync - login information was not correct" }
                }
            }
        }

        return true
    }

    /**
     * Without valid credentials, a non-blank success URL is dispatched first, and if the manager
     * reports it as unhandled the method returns before deleting issues. With valid credentials,
     * issue deletion and success handling run in finally, even when the call throws. Always
     * returns true.
     */
    private suspend fun handleEntitlementLogout(actionUri: Uri): Boolean {
        val successUrl: String? = actionUri.getQueryParameter("success_url")

        if (!entitlementManager.hasValidCredentials()) {
            if (successUrl?.isNotBlank() == true) {
                val handled =
                    actionUrlManager.handleActionUrl(ActionUrl(Uri.parse(successUrl), emptyMap()))

                if (!handled) {
                    return true
                }

                kioskManager.deleteAllIssues()

                // When login is not required, handleSuccessUrl dispatches this same success URL
                // again through handleActionUrlBlocking.
                handleSuccessUrl(successUrl)
            }
        } else {
            try {
                entitlementManager.loginInteractively(mainActivity)
            } catch (e: Exception) {
                logger.error(e) { "Error during logout: ${e.message}" }
            } finally {
                kioskManager.deleteAllIssues()

                handleSuccessUrl(successUrl)
            }
        }

        return true
    }

    /**
     * When login is both allowed and required, the login screen takes precedence and the success
     * URL is not used. Otherwise a non-blank success URL is dispatched with the blocking variant,
     * and a null or blank one does nothing.
     */
    private suspend fun handleSuccessUrl(successUrl: String?) {
        val isLoginRequired = kioskConfigurationManager.isLoginRequired()
        if (kioskConfigurationManager.isLoginAllowed() && isLoginRequired) {
            // the handler runs on the IO dispatcher; navigation needs the main thread
            withContext(dispatcherProvider.main) {
                navController.navigateIfNotCurrent(mainActivity, AppDirections.entitlementLogin(LoginMode.APP_START_LOGIN))
            }
        } else if (successUrl?.isNotBlank() == true) {
            actionUrlManager.handleActionUrlBlocking(
                ActionUrl(
                    Uri.parse(successUrl),
                    emptyMap()
                )
            )
        } else {
            // no success url was provided, do nothing
        }
    }

    /**
     * Builds appUrl/entitlement/oauth/login, adds the request parameters from the builder and an
     * optional successURL parameter, then opens the result outside the app with new-task and
     * no-history flags. Returns false when entitlement or OAuth is off, so the URL counts as
     * unhandled. The outgoing query key is successURL, while the incoming URL is read as
     * success_url.
     */
    private fun startOAuthLogin(actionUrl: ActionUrl): Boolean {
        if (kioskConfigurationManager.isEntitlementEnabled() && kioskConfigurationManager.isOAuthEnabled()) {
            val successUrl = actionUrl.actionUri.getQueryParameter("success_url")
            val oauthLoginUrl = Uri.parse(kioskConfigurationManager.appUrl)
                .buildUpon()
                .appendPath("entitlement")
                .appendPath("oauth")
                .appendPath("login")
                .apply {
                    purpleManagerRequestUrlBuilder.appendRequestParameters(this)
                    if (successUrl?.isNotBlank() == true) {
                        appendQueryParameter("successURL", successUrl)
                    }
                }
                .build()
                .toString()
            return ActivityUtils.openExternalUrl(
                mainActivity,
                oauthLoginUrl,
                Intent.FLAG_ACTIVITY_NEW_TASK,
                Intent.FLAG_ACTIVITY_NO_HISTORY
            )
        }

        return false
    }

    /**
     * The OAuth patterns are added only inside the entitlement check, so with entitlement off the
     * list is empty and the handler claims no URLs.
     */
    private fun supportedPatterns(): List<Pattern> {
        val supportedUrls = mutableListOf<Pattern>()

        if (kioskConfigurationManager.isEntitlementEnabled()) {
            supportedUrls.add(MenuPatterns.ENTITLEMENT_LOGIN)
            supportedUrls.add(MenuPatterns.ENTITLEMENT_LOGOUT)

            if (kioskConfigurationManager.isOAuthEnabled()) {
                supportedUrls.add(MenuPatterns.ENTITLEMENT_OAUTH_LOGIN)
                supportedUrls.add(MenuPatterns.ENTITLEMENT_OAUTH_CALLBACK)
            }
        }

        return supportedUrls
    }

    override suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        // The whole dispatch runs on the IO dispatcher, so any branch that needs the UI switches
        // back to main itself, as handleSuccessUrl does.
        return withContext(dispatcherProvider.io) {
            val actionUri = actionUrl.actionUri
            val actionUrlStr = actionUri.toString()

            // matches() requires the whole URL string to match, and if patterns overlap the first
            // branch wins; a URL matching none of them returns false and stays unhandled.
            when {
                MenuPatterns.ENTITLEMENT_LOGIN.matcher(actionUrlStr).matches() -> handleEntitlementLogin(actionUri)
                MenuPatterns.ENTITLEMENT_LOGOUT.matcher(actionUrlStr).matches() -> handleEntitlementLogout(actionUri)
                MenuPatterns.ENTITLEMENT_OAUTH_LOGIN.matcher(actionUrlStr).matches() -> startOAuthLogin(actionUrl)
                // Returning true consumes the callback URL so that no other handler processes it.
                MenuPatterns.ENTITLEMENT_OAUTH_CALLBACK.matcher(actionUrlStr).matches() -> true // this does nothing so just return true
                else -> false
            }
        }
    }

    companion object : CompanionBase()
}
