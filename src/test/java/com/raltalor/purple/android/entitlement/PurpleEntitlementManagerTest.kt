/*
 * Exercises the entitlement flow at two levels. PurpleEntitlementManagerTest builds
 * PurpleEntitlementManager directly from AppServices, with no tracking and no action URLs. It
 * checks login, logout, refused logins, forged tokens and front-channel logout by reading
 * loginState, the access token and the user manager's roles. EntitlementTest starts the whole app
 * and drives login and logout through the page's JavaScript bridge, action URLs, the login
 * screen's web view and the catalog sync worker. It checks the session through the answer code of
 * the server's verifyLogin.
 */
package com.raltalor.purple.android.entitlement

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.core.net.toUri
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.raltalor.purple.android.AppServices
import com.raltalor.purple.android.MainActivity
import com.raltalor.purple.android.NoActionUrls
import com.raltalor.purple.android.NoTracking
import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.R
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.awaitDestination
import com.raltalor.purple.android.awaitFragment
import com.raltalor.purple.android.catalog.CatalogSynchronizationWorker
import com.raltalor.purple.android.config.AppConfig
import com.raltalor.purple.android.config.EntitlementConfig
import com.raltalor.purple.android.idleUntil
import com.raltalor.purple.android.startToHome
import com.raltalor.purple.android.ui.web.entitlement.EntitlementJavaScriptInterface
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

/**
 * Every field is built per test instance, so each test has its own server, user manager and
 * entitlement manager.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurpleEntitlementManagerTest {

    private val server = StubServer(File("stubs/data")).start(0)

    private val application: Application = RuntimeEnvironment.getApplication()

    private val services = AppServices(application, server)

    /**
     * Shared with the entitlement manager, so the roles written on login and logout can be read
     * here.
     */
    private val userManager = PurpleUserManager(services.persistentDataService)

    private val entitlementApi = services.retrofit.create(EntitlementApi::class.java)

    private val entitlementManager = with(services) {
        PurpleEntitlementManager(
            appConfigManager, persistentDataService, retrofit, entitlementApi,
            NoTracking, userManager, metadataManager, requestUrlBuilder, NoActionUrls
        )
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun loginStoresTheSessionAndLogoutEndsItOnTheServer() = runBlocking {
        // These credentials are accepted by the server data, and the returned session carries the
        // access token.
        val result = entitlementManager.login("reader", "reader-secret")

        assertEquals(EntitlementManager.LoginState.LOGGED_IN, entitlementManager.loginState.value)
        assertEquals(result.accessToken, entitlementManager.accessToken)
        assertEquals(listOf("ROLE_SUBSCRIBER", "ROLE_PREMIUM"), userManager.getRoles().value)
        // Refreshing a live session returns the same access token.
        assertEquals(result.accessToken, entitlementManager.refreshSession().accessToken)

        entitlementManager.logout()

        assertEquals(EntitlementManager.LoginState.LOGGED_OUT, entitlementManager.loginState.value)
        assertFalse(entitlementManager.hasAccessToken())
        assertEquals(listOf("ROLE_ANONYMOUS"), userManager.getRoles().value)
        // Putting the ended session's token back shows that the server no longer accepts it, not
        // just that the app dropped it.
        entitlementManager.setAccessToken(result.accessToken)
        try {
            // Expected to throw; reaching fail means the token still passed the server's check.
            entitlementManager.refreshSession()
            fail("the ended session was still valid")
        } catch (e: EntitlementLoginFailedException) {
            assertEquals(EntitlementErrorCode.AUTHENTICATION_ERROR, e.errorCode)
            // A rejected refresh marks the user as logged in with invalid credentials, rather than
            // logged out.
            assertEquals(EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS, entitlementManager.loginState.value)
        }
    }

    @Test
    fun refusedLoginsKeepTheUserLoggedOutWithTheServersReason() = runBlocking {
        try {
            // A wrong password and a deactivated account are refused with distinct error codes.
            entitlementManager.login("reader", "wrong")
            fail("login with a wrong password succeeded")
        } catch (e: EntitlementLoginFailedException) {
            assertEquals(EntitlementErrorCode.WRONG_PASSWORD_OR_USERNAME, e.errorCode)
        }
        try {
            entitlementManager.login("former", "former-secret")
            fail("a deactivated user logged in")
        } catch (e: EntitlementLoginFailedException) {
            assertEquals(EntitlementErrorCode.USER_DEACTIVATED, e.errorCode)
        }
        // Neither refusal leaves a session or a token behind.
        assertEquals(EntitlementManager.LoginState.LOGGED_OUT, entitlementManager.loginState.value)
        assertFalse(entitlementManager.hasAccessToken())

        // Logging in again while a session exists is refused with AlreadyLoggedInError, and the
        // session stays in place.
        entitlementManager.login("reader", "reader-secret")
        try {
            entitlementManager.login("reader", "reader-secret")
            fail("a second login was accepted")
        } catch (e: AlreadyLoggedInError) {
            assertTrue(entitlementManager.isLoggedIn)
        }
    }

    /** The login action URL's token is checked at the server: a forged one ends in no login. */
    @Test
    fun aForgedTokenOfTheLoginActionUrlIsRefused() = runBlocking {
        try {
            // The token is checked with the server, and when it is refused no credentials are
            // stored.
            entitlementManager.saveCredentials("forged", null, "reader", listOf("ROLE_SUBSCRIBER"))
            fail("a forged token was accepted")
        } catch (e: EntitlementLoginFailedException) {
            assertEquals(EntitlementErrorCode.AUTHENTICATION_ERROR, e.errorCode)
        }
        assertEquals(EntitlementManager.LoginState.LOGGED_OUT, entitlementManager.loginState.value)
        assertFalse(entitlementManager.hasAccessToken())
    }

    @Test
    fun frontChannelLogoutOpensTheLogoutPageInsteadOfCallingTheServer() = runBlocking {
        // Enables front-channel logout and sets the app URL from which the logout page is built.
        services.appConfigManager.updateConfig(
            AppConfig(appUrl = "https://kiosk.example/app", entitlementConfig = EntitlementConfig(frontChannelLogout = true))
        )
        val session = entitlementManager.login("reader", "reader-secret")
        // A started activity is needed to launch the logout page from.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        // Called while logged in, loginInteractively still returns a LoginResult; the checks below
        // show that it logged the user out.
        assertTrue(entitlementManager.loginInteractively(activity) is LoginResult)

        // The started intent's data is the logout page under the configured app URL, followed by a
        // query string.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.startsWith("https://kiosk.example/app/entitlement/oauth/logout?"))
        assertEquals(EntitlementManager.LoginState.LOGGED_OUT, entitlementManager.loginState.value)
        // The server still verifies the old token, so the app did not end the session with a
        // server call.
        assertEquals(session.accessToken, entitlementApi.verifyLogin(session.accessToken).accessToken)
    }
}

/** Logging in and out from the app's start, against the entitlement stand-in, with login enabled in the configuration. */
@RunWith(RobolectricTestRunner::class)
class EntitlementTest {

    /**
     * Redirects are not followed, so the Location header of a form post can be read.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()

    /** The answer code of the stand-in's check of [accessToken]. */
    private fun verify(accessToken: String) =
        http.newCall(Request.Builder().url("${server!!.baseUrl}v3/entitlement/verifyLogin?accessToken=$accessToken").build()).execute().use { it.code }

    /** Sends the login form at [loginUrl] as its page does; the URL the page is sent on to. */
    private fun sendLoginForm(loginUrl: String, username: String, password: String): String {
        // The GET must return a page with a post form, the page a user would fill in.
        assertTrue(http.newCall(Request.Builder().url(loginUrl).build()).execute().use { it.body!!.string() }.contains("<form method=\"post\""))
        val form = FormBody.Builder().add("username", username).add("password", password).build()
        // The form is posted to the same URL; the `!!` fails the test unless the answer carries a
        // Location header.
        return http.newCall(Request.Builder().url(loginUrl).post(form).build()).execute().use { it.header("Location")!! }
    }

    /**
     * Routes a URL through the activity's action URL manager with an empty map, as if it had been
     * opened from outside.
     */
    private fun MainActivity.open(url: String) = actionUrlManager.handleActionUrlAsync(ActionUrl(url.toUri(), emptyMap()))

    /** Login is required: after a logout the page gives way to the login screen. */
    @Test
    fun logoutFromThePageAndByTheActionUrlEndsTheSession() {
        val activity = startToHome().get()
        val manager = activity.entitlementManager
        val webView = activity.awaitFragment("WebFragment")!!.requireView() as WebView
        // The page's _entitlement bridge, called the way the home page's scripts would call it.
        val page = shadowOf(webView).getJavascriptInterface("_entitlement") as EntitlementJavaScriptInterface
        // The first argument is the callback id and the second is the credentials as JSON.
        page.login("in", """{"username":"reader","password":"reader-secret"}""")
        // The login completes asynchronously, so the test idles until the manager reports it.
        idleUntil { manager.isLoggedIn }
        var token = manager.accessToken

        page.logout("out")
        assertEquals(R.id.entitlementLogin, activity.awaitDestination(R.id.entitlementLogin))
        assertEquals(EntitlementManager.LoginState.LOGGED_OUT, manager.loginState.value)
        // A 401 from the server confirms the token is no longer valid.
        assertEquals(401, verify(token))

        // A direct login brings the app back from the login screen to the web page.
        runBlocking { manager.login("reader", "reader-secret") }
        assertEquals(R.id.web, activity.awaitDestination(R.id.web))
        token = manager.accessToken
        // The logout action URL ends the session the same way the page's logout did.
        activity.open("purple://kiosk/entitlement/logout")
        assertEquals(R.id.entitlementLogin, activity.awaitDestination(R.id.entitlementLogin))
        assertEquals(EntitlementManager.LoginState.LOGGED_OUT, manager.loginState.value)
        assertEquals(401, verify(token))
    }

    @Test
    fun theLoginActionUrlLogsInAndOpensItsSuccessUrl() {
        val activity = startToHome().get()
        // The posted form redirects to the app's login action URL, which already has a query
        // string, hence the parameter appended with &.
        val loginUrl = sendLoginForm(activity.getString(R.string.login_url), "reader", "reader-secret")

        // success_url is encoded so that its scheme and path stay a single parameter value.
        activity.open("$loginUrl&success_url=${Uri.encode("purple://app/settings/open")}")

        assertEquals(R.id.settings, activity.awaitDestination(R.id.settings))
        assertTrue(activity.entitlementManager.isLoggedIn)
        assertEquals("reader", activity.entitlementManager.username)
    }

    @Test
    fun withoutASessionTheCatalogSyncLeavesTheUserLoggedOut() {
        val activity = startToHome().get()
        val application = activity.application as PurpleApplication
        // the kiosk's sync work, made as WorkManager makes it once its network constraint is met
        val sync = TestListenableWorkerBuilder<CatalogSynchronizationWorker>(application).setWorkerFactory(application.workerFactory).build()
        // startWork returns a future, and the test idles until that future completes.
        val done = sync.startWork()
        idleUntil { done.isDone }
        assertEquals(ListenableWorker.Result.success(), done.get())
        // Idling the main looper runs whatever the sync posted there before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(EntitlementManager.LoginState.LOGGED_OUT, activity.entitlementManager.loginState.value)
        // The user stays on the web page instead of being sent to the login screen.
        assertEquals(R.id.web, activity.navController.currentDestination?.id)
    }

    @Test
    fun theLoginScreensPageLogsInAndTheScreenCloses() {
        val activity = startToHome().get()
        // This action URL opens the login screen.
        activity.open("purple://kiosk/entitlement/login/open")
        assertEquals(R.id.entitlementLogin, activity.awaitDestination(R.id.entitlementLogin))
        // The login fragment's web view, found by its view id inside the fragment.
        val webView = activity.awaitFragment("HtmlEntitlementLoginFragment")!!.requireView().findViewById<WebView>(R.id.webView)
        // Waits until the screen has loaded its login page, whose URL is then used to send the
        // form.
        idleUntil { shadowOf(webView).lastLoadedUrl != null }

        // the page's form is sent; the web view is sent on to the app's login action URL
        val next = sendLoginForm(shadowOf(webView).lastLoadedUrl, "reader", "reader-secret")
        // Handing the redirect target to the web view client takes the app to its login action
        // URL, as the page would.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, next)

        assertEquals(R.id.web, activity.awaitDestination(R.id.web))
        assertTrue(activity.entitlementManager.isLoggedIn)
    }

    companion object {
        /**
         * One server for all tests of the class, started before the first test and stopped after
         * the last.
         */
        private var server: StubServer? = null

        @BeforeClass @JvmStatic
        fun startServers() { server = StubServer().start() }

        @AfterClass @JvmStatic
        fun stopServers() { server?.stop() }
    }
}
