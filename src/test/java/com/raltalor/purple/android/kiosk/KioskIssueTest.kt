package com.raltalor.purple.android.kiosk

import android.app.Activity
import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.raltalor.purple.android.content.IssueInstallState
import java.io.File
import kiosk.IssueInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import result.Failure
import result.Success
import stubs.server.StubServer

/**
 * Kiosk issues taken from the catalog stand-in into the content manager, a purchase that is not paid, and
 * subscription codes, through the kiosk's services as the app joins them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KioskIssueTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val application: Application = RuntimeEnvironment.getApplication()

    private lateinit var server: StubServer

    private lateinit var kiosk: KioskServices

    private fun start() {
        File("stubs/data/catalog").copyRecursively(File(folder.root, "catalog"))
        WorkManagerTestInitHelper.initializeTestWorkManager(application, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        server = StubServer(folder.root).start(0)
        kiosk = KioskServices(application, server)
    }

    @After
    fun stop() {
        kiosk.catalogDatabase.close()
        server.stop()
    }

    @Test
    fun anIssueOpenedFromTheCatalogIsDownloadedAndInstalled() = runBlocking(Dispatchers.IO) {
        start()
        // The content host serves the issue's bundle and asset under the kiosk's id.
        hosted("news-1-bundle/bundle.zip").writeBytes(ByteArray(1000) { (it % 7).toByte() })
        hosted("news-1-asset/asset.zip").writeBytes(ByteArray(200) { (it % 5).toByte() })
        val issueContentManager = kiosk.issueContentManager

        val issue = kiosk.downloadableIssueService.getIssuesById(listOf("news-1")).single() as IssueInfo
        assertEquals("news-1", kiosk.downloadableIssueService.getIssue("news-1")?.id)
        assertTrue(issueContentManager.addOrUpdateIssue(issue))
        issueContentManager.startDownload(issue)
        val workManager = WorkManager.getInstance(application)
        val work = poll { workManager.getWorkInfosByTag("ContentPackage=${issue.contentId}").get().firstOrNull() }
        WorkManagerTestInitHelper.getTestDriver(application)!!.setAllConstraintsMet(work.id)
        poll { workManager.getWorkInfoById(work.id).get()?.takeIf { it.state.isFinished } }

        val state = issueContentManager.getDownloadState(issue.contentId, issue.version)
        assertEquals(IssueInstallState.COMPLETELY_INSTALLED, state.installState)
    }

    @Test
    fun anUnpaidIssueIsNeitherBoughtNorOpened() = runBlocking {
        start()
        val activity = Robolectric.buildActivity(Activity::class.java).get()

        val purchase = kiosk.purchasesManager.purchase(activity, "product.news.2")

        assertTrue(purchase is Failure)
        // news-2 must be bought before it can be read, so it is not taken from the catalog.
        assertTrue(kiosk.downloadableIssueService.getIssuesById(listOf("news-2")).isEmpty())
    }

    @Test
    fun aSubscriptionCodeIsAddedAndRemoved() = runBlocking {
        start()
        val codes = kiosk.subscriptionCodesManager

        val added = (codes.addSubscriptionCodes(setOf("GARDEN2024", "WRONG")) as Success).value
        assertEquals(setOf("GARDEN2024"), added.addedCodes)
        assertEquals(setOf("WRONG"), added.invalidCodes)
        assertEquals(setOf("GARDEN2024"), codes.subscriptionCodes().map { it.code }.toSet())
        assertEquals(setOf("GARDEN2024"), (codes.addSubscriptionCodes(setOf("GARDEN2024")) as Success).value.duplicateCodes)

        val removed = (codes.removeSubscriptionCodes(setOf("GARDEN2024")) as Success).value
        assertEquals(setOf("GARDEN2024"), removed.removedCodes)
        assertTrue(codes.subscriptionCodes().isEmpty())
    }

    private fun hosted(path: String) = File(folder.root, "content/purple-kiosk/$path").apply { parentFile.mkdirs() }

    private suspend fun <T : Any> poll(read: () -> T?): T {
        repeat(300) {
            read()?.let { return it }
            delay(100)
        }
        error("Timed out")
    }
}
