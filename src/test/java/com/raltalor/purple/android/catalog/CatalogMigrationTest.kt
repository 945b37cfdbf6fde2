/*
 * Starts the app over an old installation and checks the first catalog sync. The test writes the
 * shelves folder and the kiosk database first, because the lazily created app reads them only when
 * start() creates it. It then starts and goes online, and looks both issues up in the
 * downloadable-issue service. Last, it asks the web view client for news-1's page and expects the
 * bytes written on disk. StartedApp is reset before the class and after each test.
 */
package com.raltalor.purple.android.catalog

import androidx.room.Room
import app.model.ContentBundle
import app.model.Issue
import com.raltalor.purple.android.catalog.db.KioskDatabase
import com.raltalor.purple.android.kiosk.StartedApp
import com.raltalor.purple.android.ui.web.webRequest
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer

/**
 * An installation from before the catalog API: its kiosk database, made through the database's own DAOs, holds
 * news-1 and news-3, and its content manager's packages.json the downloaded news-1, which the content manager reads
 * as the app is created (here lazily, once it is in place). The start's catalog sync moves both issues into the
 * catalog, and news-1 stays readable.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CatalogMigrationTest {

    /**
     * Runs after every test, so the next test never sees this test's started app.
     */
    @After
    fun newProcess() = StartedApp.newProcess()

    @Test
    fun theStartsCatalogSyncMovesTheKioskDatabasesIssuesIntoTheCatalog() = with(StartedApp()) {
        // the old installation's files, in the app's data directory where the host will put it, before the app is created
        val shelves = File(RuntimeEnvironment.getTempDirectory().createIfNotExists("com.raltalor.purple.android-dataDir").toFile(), "files/shelves")
        // The page text is 8 characters long, which matches the expectedSize that packages.json
        // gives for page1.xml.
        File(shelves, "pub-news/news-1/1/page1.xml").apply { parentFile!!.mkdirs() }.writeText("<stage/>")
        // Marks version 1 of pub-news/news-1 as DOWNLOAD_COMPLETE, so news-1 counts as downloaded.
        // news-3 has no entry here and exists only in the kiosk database.
        File(shelves, "packages.json").writeText(
            """{"packages": {"pub-news/news-1": {"versionStates": {"1": "DOWNLOAD_COMPLETE"}, "packageVersions": {"1":
                {"id": "pub-news/news-1", "version": 1, "packageContents": [{"id": "page", "fileName": "page1.xml", "expectedSize": 8}]}}}}}"""
        )
        // and its kiosk database, which the first catalog sync reads
        val kioskDatabase = Room.databaseBuilder(RuntimeEnvironment.getApplication(), KioskDatabase::class.java, CatalogMigrationHelper.KIOSK_DATABASE).build()
        // The DAO calls run on IO, and the database is closed before start(), so this test's
        // connection is released before the app reads the file.
        runBlocking(Dispatchers.IO) {
            listOf("news-1", "news-3").forEach { id ->
                val now = System.currentTimeMillis()
                kioskDatabase.issueDao().insertIssue(
                    Issue(id, null, null, 0, 1, false, 100, now, 1, false, false, false, false, emptySet(), emptySet(), "pub-news", "", id, "", null)
                )
                // The bundle is tied to its issue by setting issueId after construction.
                kioskDatabase.contentBundleDao().insert(ContentBundle("$id-bundle", 1, "https://example.com/$id.pkar", 100, 1).apply { issueId = id })
            }
            kioskDatabase.close()
        }

        // Both calls come only after all the old files exist, because creating the app reads them.
        start()
        goOnline()

        val issues = home.webViewContext.downloadableIssueService
        // The id is passed as the failure message, so a failing run names the issue that is
        // missing.
        for (id in listOf("news-1", "news-3")) assertNotNull(id, runBlocking { issues.getIssue(id) })
        // The request goes through the web view client exactly as a page load would. Its response
        // data must be the page text written to disk above.
        val page = shadowOf(webView).webViewClient.shouldInterceptRequest(webView, webRequest("https://appassets.androidplatform.net/issue/news-1/page1.xml"))
        assertEquals("<stage/>", page!!.data.reader().readText())
    }

    companion object {
        private var server: StubServer? = null

        @BeforeClass @JvmStatic
        fun startServers() {
            // Resets StartedApp before the stub server starts, so the first test also begins from
            // a new process.
            StartedApp.newProcess()
            server = StubServer().start()
        }

        @AfterClass @JvmStatic
        fun stopServers() { server?.stop() }
    }
}
