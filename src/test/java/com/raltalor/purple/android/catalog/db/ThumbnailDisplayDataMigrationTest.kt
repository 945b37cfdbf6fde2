/*
 * Tests the thumbnails migration from version 9 to 10 on a hand-built version-9 database. Before
 * each test, an in-memory SQLite database gets the issues, publications and thumbnails tables and
 * one thumbnail tied to issue i1. Each test then calls the migration directly. One test checks
 * that the row survives with an empty publication_id and that no helper table is left. The other
 * checks that deleting the issue now takes its thumbnail along.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ThumbnailDisplayDataMigrationTest {

    private lateinit var helper: SupportSQLiteOpenHelper
    private lateinit var db: SupportSQLiteDatabase

    @Before
    fun openVersion9() {
        // Callback(9) makes onCreate build the version-9 schema on the new database. onUpgrade is
        // never needed, because there is no older file.
        val callback = object : SupportSQLiteOpenHelper.Callback(9) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE issues (id TEXT PRIMARY KEY)")
                db.execSQL("CREATE TABLE publications (id TEXT PRIMARY KEY)")
                db.execSQL("CREATE TABLE thumbnails (id TEXT PRIMARY KEY, kind TEXT, url TEXT, issue_id TEXT)")
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }
        helper = FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
                .name(null).callback(callback).build()
        )
        // Opening the writable database is what runs onCreate.
        db = helper.writableDatabase
        db.execSQL("INSERT INTO issues VALUES ('i1')")
        db.execSQL("INSERT INTO thumbnails VALUES ('t1', 'cover', 'https://example.com/t1.jpg', 'i1')")
    }

    @After
    fun close() = helper.close()

    @Test
    fun keepsTheRowsAndAddsThePublicationColumn() {
        Version_9_10_ThumbnailDisplayDataMigration.migrate(db)

        // Column 4 is the new publication_id, which stays NULL for the copied row.
        db.query("SELECT id, kind, url, issue_id, publication_id FROM thumbnails").use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("https://example.com/t1.jpg", it.getString(2))
            assertEquals("i1", it.getString(3))
            assertNull(it.getString(4))
        }
        // After the migration, sqlite_master must not list a thumbnails_old table.
        db.query("SELECT name FROM sqlite_master WHERE name = 'thumbnails_old'").use { assertEquals(0, it.count) }
    }

    @Test
    fun deletingAnIssueNowDeletesItsThumbnails() {
        Version_9_10_ThumbnailDisplayDataMigration.migrate(db)

        // Only the issue is deleted here. The thumbnail has to go with it through the migrated
        // table's link to issues.
        db.execSQL("DELETE FROM issues WHERE id = 'i1'")

        db.query("SELECT * FROM thumbnails").use { assertEquals(0, it.count) }
    }
}
