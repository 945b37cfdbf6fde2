/*
 * Checks the app status manager against a local stub server that serves the files under
 * stubs/data. An OK answer must store the config and settings, and must let the resources manager
 * download its files. The blocked and outdated app ids must give FORBIDDEN and UPDATE_REQUIRED
 * without leaving a config. A fetch without a network must still return the earlier OK status.
 * Each test builds its collaborators from an AppServices bundle pointed at the server.
 */
package com.raltalor.purple.android.status

import android.app.Application
import android.net.ConnectivityManager
import org.robolectric.RuntimeEnvironment
import appstatus.AppStatusApi
import com.raltalor.purple.android.AppServices
import com.raltalor.purple.android.AssetResourceReader
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import dispatchers.DefaultDispatcherProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppStatusManagerTest {

    /**
     * JUnit creates a new instance for every test, so every test gets its own server, and
     * stopServer shuts it down afterwards.
     */
    private val server = StubServer(File("stubs/data")).start(0)

    private val application: Application = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = server.stop()

    /**
     * Builds the manager from the bundle's shared config manager, connectivity and persistent
     * data, with a Retrofit AppStatusApi aimed at the server.
     */
    private fun statusManager(services: AppServices) = with(services) {
        AppStatusManager(application, appConfigManager, connectivityService, persistentDataService, retrofit.create(AppStatusApi::class.java))
    }

    @Test
    fun okStatusHandsTheConfigOnAndItsResourcesAreDownloaded() = runBlocking {
        val services = AppServices(application, server)

        val response = statusManager(services).fetchAppStatus()

        assertEquals(AppGuardResponseCode.OK, response.code)
        val config = services.appConfigManager.appConfig!!
        assertEquals("https://purple.example/app", config.sharingConfig.shareUrl())
        assertEquals("resource://dynamic/index.html", services.settingsManager.getStringOrDefault("primaryUrl", null))

        // Built only after the fetch, so it reads the config that fetchAppStatus just stored in
        // the same appConfigManager.
        val resourcesManager = with(services) {
            PurpleAppResourcesManager(
                application, AssetResourceReader(application), persistentDataService, appConfigManager,
                requestUrlBuilder, connectivityService, okHttpClient, DefaultDispatcherProvider()
            )
        }
        assertTrue(resourcesManager.update(false).isSuccess())
        assertTrue(resourcesManager.getFile("tracking_config.json")!!.readText().contains("KIOSK_COLLECTION_CLOSED"))
    }

    @Test
    fun blockedAppIsForbiddenAndOldVersionMustUpdate() = runBlocking {
        // Only the appId differs from the OK case, so it alone decides which answer code comes
        // back.
        val blocked = statusManager(AppServices(application, server, appId = "purple-kiosk-blocked")).fetchAppStatus()
        assertEquals(AppGuardResponseCode.FORBIDDEN, blocked.code)

        val outdated = AppServices(application, server, appId = "purple-kiosk-next")
        val update = statusManager(outdated).fetchAppStatus()
        assertEquals(AppGuardResponseCode.UPDATE_REQUIRED, update.code)
        assertEquals("https://play.google.com/store/apps/details?id=com.raltalor.purple.android.next", update.updateUrl)
        // An update-required answer leaves no config behind in the config manager.
        assertNull(outdated.appConfigManager.appConfig)
    }

    @Test
    fun offlineAnswerReplaysTheStoredStatus() = runBlocking {
        statusManager(AppServices(application, server)).fetchAppStatus()
        // Clearing the active network makes the second fetch run with no connection.
        shadowOf(application.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        // A fresh AppServices shares no objects with the first one, so the OK code and the app URL
        // come from what the first fetch left in the application's storage.
        val replayed = statusManager(AppServices(application, server)).fetchAppStatus()

        assertEquals(AppGuardResponseCode.OK, replayed.code)
        assertEquals("resource://dynamic/index.html", replayed.appConfig.appUrl)
    }
}
