/*
 * Runs two start phases, local and remote, through AppInitializationManager against a StubServer
 * serving stubs/data, and waits for the manager's state flow to end in Done or Error. Each test
 * builds its own AppServices, optionally with another app id, so the status request's outcome
 * decides the result. Failures surface as AppStatusInitializationFailedException, whose response
 * code the tests compare. The offline test also shows that retry runs the start again once the
 * network is back.
 */
package com.raltalor.purple.android.core.startup

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkInfo
import appstatus.AppStatusApi
import com.raltalor.purple.android.AppServices
import com.raltalor.purple.android.content.manager.AndroidContentManager
import com.raltalor.purple.android.core.startup.AppInitializationManager.State
import com.raltalor.purple.android.core.startup.tasks.InitializeAppStatus
import com.raltalor.purple.android.core.startup.tasks.InitializeDeviceId
import com.raltalor.purple.android.core.startup.tasks.PrepareApplication
import com.raltalor.purple.android.status.AppGuardResponseCode
import com.raltalor.purple.android.status.AppStatusManager
import dispatchers.DefaultDispatcherProvider
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

/**
 * The start phases as PurpleApplication builds them ("local": content storage and device id,
 * "remote": the app status from the manager), run by the initialization manager against the
 * stand-in manager server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppInitializationManagerTest {

    /**
     * The server is created per test instance, so every test gets its own server, which is stopped
     * after that test.
     */
    private val server = StubServer(File("stubs/data")).start(0)

    private val application: Application = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = server.stop()

    private fun start(services: AppServices): AppInitializationManager {
        // The status manager is built from the same services, so it shares their configuration,
        // connectivity and persistent data.
        val statusManager = with(services) {
            AppStatusManager(application, appConfigManager, connectivityService, persistentDataService, retrofit.create(AppStatusApi::class.java))
        }
        // The phases are listed with local first and remote second, and start is called once they
        // are added.
        return AppInitializationManager(DefaultDispatcherProvider()).apply {
            addPhases(
                listOf(
                    initializationPhase("local") {
                        addTask(PrepareApplication(application))
                        addTask(InitializeDeviceId { services.deviceIdManager })
                    },
                    initializationPhase("remote") {
                        addTask(InitializeAppStatus { statusManager })
                    }
                )
            )
            start()
        }
    }

    private fun AppInitializationManager.end(): State = runBlocking {
        // first suspends until a Done or Error state arrives, and withTimeout fails the test after
        // 30 seconds.
        withTimeout(30_000) { stateFlow.first { it is State.Done || it is State.Error } }
    }

    /**
     * Throws ClassCastException, which fails the test, unless the state is an Error caused by the
     * app status initialization.
     */
    private fun State.failedCode() =
        ((this as State.Error).throwable as InitializeAppStatus.AppStatusInitializationFailedException).response.code

    @Test
    fun startRunsBothPhasesAndPreparesTheContentStorage() = runBlocking {
        val manager = start(AppServices(application, server))

        assertTrue(manager.end() is State.Done)
        // PrepareApplication in the local phase left at least one storage registered with the
        // content manager.
        assertTrue(AndroidContentManager.getInstance(application).getStorages().isNotEmpty())
    }

    @Test
    fun forbiddenAppStopsTheStartInTheRemotePhase() {
        // With this app id, the start is expected to end with the FORBIDDEN code from the status
        // check.
        val manager = start(AppServices(application, server, appId = "purple-kiosk-blocked"))

        assertEquals(AppGuardResponseCode.FORBIDDEN, manager.end().failedCode())
    }

    @Test
    fun offlineStartFailsAndItsRetryFinishesOnceOnline() {
        val connectivity = shadowOf(application.getSystemService(ConnectivityManager::class.java))
        // The current network is kept so it can be restored before the retry.
        val network: NetworkInfo? = application.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // With no active network, the status check reports OFFLINE.
        connectivity.setActiveNetworkInfo(null)
        val manager = start(AppServices(application, server))
        val failed = manager.end()
        assertEquals(AppGuardResponseCode.OFFLINE, failed.failedCode())

        connectivity.setActiveNetworkInfo(network)
        manager.retry()

        // The first failure may still be the flow's current value, so an Error equal to it is
        // skipped and only a new outcome counts.
        val retried = runBlocking { withTimeout(30_000) { manager.stateFlow.first { it is State.Done || (it is State.Error && it != failed) } } }
        assertTrue(retried is State.Done)
    }
}
