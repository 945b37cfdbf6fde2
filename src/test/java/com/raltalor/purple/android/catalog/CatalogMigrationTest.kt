package com.raltalor.purple.android.catalog

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.model.ContentBundle2
import app.model.Issue
import com.raltalor.purple.android.NoTracking
import com.raltalor.purple.android.bookmarks.BookmarkDatabase
import com.raltalor.purple.android.bookmarks.PurpleBookmarkManager
import com.raltalor.purple.android.bookmarks.PurpleSoftBookmarkManager
import com.raltalor.purple.android.catalog.db.KioskDatabase
import com.raltalor.purple.android.kiosk.CatalogModule
import com.raltalor.purple.android.kiosk.DefaultKioskManager
import com.raltalor.purple.android.kiosk.KioskServices
import com.raltalor.purple.android.kiosk.PurpleIssueCleanupManager
import com.raltalor.purple.android.lifecycle.DefaultAppLifecycleService
import dispatchers.DefaultDispatcherProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.StubServer

/**
 * An installation from before the catalog API: its kiosk database, made through the database's own DAOs, holds
 * news-1 and news-3, and its content manager's packages.json the downloaded news-1. The first catalog sync moves
 * both issues into the catalog, and news-1 stays readable.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CatalogMigrationTest {

    private val application: Application = RuntimeEnvironment.getApplication()

    private val server = StubServer().start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun theFirstSyncMovesTheKioskDatabasesIssuesIntoTheCatalog() = runBlocking(Dispatchers.IO) {
        val kioskDatabase = Room.databaseBuilder(application, KioskDatabase::class.java, CatalogMigrationHelper.KIOSK_DATABASE).build()
        listOf("news-1", "news-3").forEach { id ->
            val now = System.currentTimeMillis()
            kioskDatabase.previewIssueDao().insertIssue(
                Issue(id, null, null, 0, 1, false, 100, now, 1, false, false, false, false, emptySet(), emptySet(), "pub-news", "", id, "", null)
            )
            kioskDatabase.issueDao().insert(ContentBundle2("$id-bundle", 1, "https://example.com/$id.pkar", 100, 1).apply { issueId = id })
        }
        kioskDatabase.close()
        val shelves = File(application.filesDir, "shelves")
        File(shelves, "pub-news/news-1/1/page1.xml").apply { parentFile!!.mkdirs() }.writeText("<stage/>")
        File(shelves, "packages.json").writeText(
            """{"packages": {"pub-news/news-1": {"versionStates": {"1": "DOWNLOAD_COMPLETE"}, "packageVersions": {"1":
                {"id": "pub-news/news-1", "version": 1, "packageContents": [{"id": "page", "fileName": "page1.xml", "expectedSize": 8}]}}}}}"""
        )

        WorkManagerTestInitHelper.initializeTestWorkManager(application, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val kiosk = KioskServices(application, server)
        val dispatchers = DefaultDispatcherProvider()
        val lifecycle = DefaultAppLifecycleService(application, NoTracking)
        val bookmarks = PurpleBookmarkManager(application, Room.inMemoryDatabaseBuilder(application, BookmarkDatabase::class.java).build(), NoTracking, dispatchers)
        val kioskManager = with(kiosk) {
            DefaultKioskManager(
                accountService, purchasesManager, subscriptionCodesManager, repository, lifecycle, application, issueContentManager, entitlementManager,
                PurpleSoftBookmarkManager(application.getSharedPreferences("softbookmarks", Context.MODE_PRIVATE)), downloadableIssueService,
                NoTracking, dispatchers, services.persistentDataService
            )
        }
        val synchronizer = with(kiosk) {
            val cleanup = PurpleIssueCleanupManager(
                application, issueContentManager, kioskConfigurationManager, services.settingsManager, bookmarks, kioskManager, downloadableIssueService, dispatchers, lifecycle
            )
            CatalogModule().provideGraphQLCatalogSynchronizer(
                application, repository, purchasesManager, kioskManager, issueContentManager, cleanup, catalogDatabase, services.persistentDataService, bookmarks
            )
        }

        synchronizer.sync(true)

        assertEquals(setOf("news-1", "news-3"), kiosk.repository.getLocalIssues().map { it.id }.toSet())
        assertEquals(listOf("news-3-bundle"), kiosk.repository.getIssue("news-3")!!.contentBundles.map { it.id })
        assertEquals("<stage/>", kiosk.issueContentManager.getDownloadStatus("pub-news/news-1").readText("page1.xml"))
        kiosk.catalogDatabase.close()
    }
}
