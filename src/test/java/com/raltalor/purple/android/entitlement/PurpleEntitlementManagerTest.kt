package com.raltalor.purple.android.entitlement

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.raltalor.purple.android.AppServices
import com.raltalor.purple.android.NoActionUrls
import com.raltalor.purple.android.NoTracking
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurpleEntitlementManagerTest {

    private val server = StubServer(File("stubs/data")).start(0)

    private val application: Application = RuntimeEnvironment.getApplication()

    private val services = AppServices(application, server)

    private val userManager = PurpleUserManager(services.persistentDataService)

    private val entitlementManager = with(services) {
        PurpleEntitlementManager(
            appConfigManager, persistentDataService, retrofit, retrofit.create(EntitlementApi::class.java),
            NoTracking, userManager, metadataManager, requestUrlBuilder, NoActionUrls
        )
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun loginStoresTheSessionAndLogoutEndsItOnTheServer() = runBlocking {
        val result = entitlementManager.login("reader", "reader-secret")

        assertEquals(EntitlementManager.LoginState.LOGGED_IN, entitlementManager.loginState.value)
        assertEquals(result.accessToken, entitlementManager.accessToken)
        assertEquals(listOf("ROLE_SUBSCRIBER", "ROLE_PREMIUM"), userManager.getRoles().value)
        assertEquals(result.accessToken, entitlementManager.refreshSession().accessToken)

        entitlementManager.logout()

        assertEquals(EntitlementManager.LoginState.LOGGED_OUT, entitlementManager.loginState.value)
        assertFalse(entitlementManager.hasAccessToken())
        assertEquals(listOf("ROLE_ANONYMOUS"), userManager.getRoles().value)
        entitlementManager.setAccessToken(result.accessToken)
        try {
            entitlementManager.refreshSession()
            fail("the ended session was still valid")
        } catch (e: EntitlementLoginFailedException) {
            assertEquals(EntitlementErrorCode.AUTHENTICATION_ERROR, e.errorCode)
            assertEquals(EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS, entitlementManager.loginState.value)
        }
    }

    @Test
    fun refusedLoginsKeepTheUserLoggedOutWithTheServersReason() = runBlocking {
        try {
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
        assertEquals(EntitlementManager.LoginState.LOGGED_OUT, entitlementManager.loginState.value)
        assertFalse(entitlementManager.hasAccessToken())

        entitlementManager.login("reader", "reader-secret")
        try {
            entitlementManager.login("reader", "reader-secret")
            fail("a second login was accepted")
        } catch (e: AlreadyLoggedInError) {
            assertTrue(entitlementManager.isLoggedIn)
        }
    }
}
