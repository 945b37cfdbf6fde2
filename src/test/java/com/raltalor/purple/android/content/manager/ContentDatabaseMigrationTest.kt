/*
 * Builds a content.db at schema version 2 with raw SQL and a few rows, then has a new
 * AndroidContentManager open it, so that its migrations run on initialize. The database has to be
 * written and closed before getInstance, and the cached singleton has to be cleared, so the
 * manager opens this file. The assertions check how the version 2 download states map after
 * migration, that columns added later read as null, and that package files keep their path and
 * state.
 */
package com.raltalor.purple.android.content.manager

import android.app.Application
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.FileState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A content database of schema version 2 opened by the content manager: its migrations bring it
 * to the current schema, which Room checks, and keep the stored packages and downloads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentDatabaseMigrationTest {

    @Test
    fun migratesVersion2ToTheCurrentSchema() = runBlocking(Dispatchers.IO) {
        val context = RuntimeEnvironment.getApplication()
        // This must come first, because the database file has to exist at version 2 before the
        // manager opens it.
        createVersion2(context)
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Clearing the cached instance makes getInstance create a manager that opens this
        // database, rather than reusing one left by another test.
        AndroidContentManager::class.java.getDeclaredField("sharedInstance").apply { isAccessible = true }.set(null, null)
        val manager = AndroidContentManager.getInstance(context)

        // initialize opens the database, which applies the migrations from version 2.
        manager.initialize()

        // Keyed by package id; getValue throws if a package's download row was lost in the
        // migration.
        val downloads = manager.getDownloads().associateBy { it.packageId }
        // p1 was IDLE with progress 40 in version 2 and is expected as QUEUED.
        assertEquals(DownloadState.QUEUED, downloads.getValue("p1").state)
        // p2 was CANCELLING in version 2 and is expected as FAILED.
        assertEquals(DownloadState.FAILED, downloads.getValue("p2").state)
        // failureCause and groupKey do not exist in version 2, so migrated rows have no value for
        // them.
        assertNull(downloads.getValue("p1").failureCause)
        assertNull(downloads.getValue("p1").groupKey)
        assertNull(manager.getPackage("p1")?.failureCause)
        // single fails unless exactly one file of p1 version 1 survives, from its one bundle b1.
        val file = manager.getContentPackageFilesWithState("p1", 1).single()
        assertEquals("pages-b1.xml", file.path)
        assertEquals(FileState.COMPLETE, file.state)
    }

    private fun createVersion2(context: Application) {
        // Callback(2) stamps the new database with user version 2, the version the migrations then
        // start from.
        val callback = object : SupportSQLiteOpenHelper.Callback(2) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                // These statements lay out the version 2 tables, indexes and foreign keys that the
                // migrations start from.
                db.execSQL("CREATE TABLE `storages` (`id` TEXT NOT NULL, `path` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE `packages` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `displayName` TEXT, `storageId` TEXT NOT NULL, `state` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`storageId`) REFERENCES `storages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                db.execSQL("CREATE INDEX `index_packages_storageId` ON `packages` (`storageId`)")
                db.execSQL("CREATE UNIQUE INDEX `index_packages_id_version_storageId` ON `packages` (`id`, `version`, `storageId`)")
                db.execSQL("CREATE UNIQUE INDEX `index_packages_id_version` ON `packages` (`id`, `version`)")
                db.execSQL("CREATE TABLE `package_bundles` (`id` TEXT NOT NULL, `fileName` TEXT NOT NULL, `size` INTEGER NOT NULL, `packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `packages`(`id`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                db.execSQL("CREATE INDEX `index_package_bundles_packageId` ON `package_bundles` (`packageId`)")
                db.execSQL("CREATE INDEX `index_package_bundles_packageId_packageVersion` ON `package_bundles` (`packageId`, `packageVersion`)")
                db.execSQL("CREATE TABLE `package_files` (`bundleId` TEXT NOT NULL, `path` TEXT NOT NULL, `size` INTEGER NOT NULL, `state` TEXT NOT NULL, `priority` INTEGER NOT NULL, `metadataFile` INTEGER NOT NULL, `checksum` TEXT, `checksumType` TEXT NOT NULL, PRIMARY KEY(`bundleId`, `path`), FOREIGN KEY(`bundleId`) REFERENCES `package_bundles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                db.execSQL("CREATE TABLE `package_downloads` (`packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `state` TEXT NOT NULL, `paused` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`packageId`, `packageVersion`), FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `packages`(`id`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // One internal storage whose path lies under the app's files directory.
                db.execSQL("INSERT INTO storages VALUES ('s1', '${context.filesDir}/old', 'INTERNAL')")
                // p1 at version 1 and p2 at version 3, both INCOMPLETE on storage s1.
                db.execSQL("INSERT INTO packages VALUES ('p1', 1, 'Issue 1', 's1', 'INCOMPLETE'), ('p2', 3, 'Issue 2', 's1', 'INCOMPLETE')")
                db.execSQL("INSERT INTO package_bundles VALUES ('b1', 'issue.pkar', 10, 'p1', 1)")
                // In column order, this is one COMPLETE file of bundle b1 of size 5 and priority
                // 0, marked as a metadata file, with a NULL checksum and checksum type NONE.
                db.execSQL("INSERT INTO package_files VALUES ('b1', 'pages-b1.xml', 5, 'COMPLETE', 0, 1, NULL, 'NONE')")
                // In column order packageId, packageVersion, updatedAt, state, paused, retryCount
                // and progress, these are p1 IDLE at progress 40 and p2 CANCELLING with a retry
                // count of 1.
                db.execSQL("INSERT INTO package_downloads VALUES ('p1', 1, 0, 'IDLE', 0, 0, 40), ('p2', 3, 0, 'CANCELLING', 0, 1, 0)")
            }

            // The helper is only asked for version 2, so onUpgrade has nothing to do.
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }
        // Reading writableDatabase creates the file and runs onCreate; close then releases the
        // file before the manager opens it.
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context).name("content.db").callback(callback).build()
        ).apply { writableDatabase; close() }
    }
}
