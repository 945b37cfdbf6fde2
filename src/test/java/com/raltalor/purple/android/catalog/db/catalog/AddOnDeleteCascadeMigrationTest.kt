/*
 * Builds the version-1 catalog schema by hand, where issues and preview_issues reference their
 * owners with no delete action. The test fills it with one publication, two issues and one preview
 * of i1, and runs the 1 → 2 migration on it. It then checks that rows and values survive and that
 * no _old tables remain. It also checks that deletes now cascade: removing i1 removes its preview,
 * and removing the publication removes the issue still left.
 */
package com.raltalor.purple.android.catalog.db.catalog

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The catalog database's migration 1 → 2 on a real database of version 1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AddOnDeleteCascadeMigrationTest {

    private lateinit var helper: SupportSQLiteOpenHelper
    private lateinit var db: SupportSQLiteDatabase

    @Before
    fun openVersion1() {
        // Version 1 in the callback makes onCreate build this schema on the new in-memory
        // database.
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE `publications` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL(
                    "CREATE TABLE `issues` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `name` TEXT NOT NULL, `alias` TEXT, " +
                        "`externalId` TEXT, `contentLength` INTEGER NOT NULL, `publicationDate` INTEGER NOT NULL, `productId` TEXT, " +
                        "`isPurchasable` INTEGER NOT NULL, `isPurchased` INTEGER NOT NULL, `purchasedBy` TEXT NOT NULL, " +
                        "`isComingSoon` INTEGER NOT NULL, `deleteOnLogout` INTEGER NOT NULL, `properties` TEXT NOT NULL, " +
                        "`publicationId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`))"
                )
                db.execSQL("CREATE INDEX `index_issues_publicationId` ON `issues` (`publicationId`)")
                db.execSQL(
                    "CREATE TABLE `preview_issues` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, " +
                        "`issueId` TEXT NOT NULL, `publicationId` TEXT NOT NULL, PRIMARY KEY(`id`), " +
                        "FOREIGN KEY(`issueId`) REFERENCES `issues`(`id`), FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`))"
                )
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }
        helper = FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication()).name(null).callback(callback).build()
        )
        db = helper.writableDatabase
        db.execSQL("INSERT INTO publications VALUES ('p1')")
        // Values follow the column order of the CREATE TABLE: i1 has the alias 'one' and
        // deleteOnLogout 1, and both are read back after the migration.
        db.execSQL("INSERT INTO issues VALUES ('i1', 2, 'Issue 1', 'one', NULL, 100, 1700000000000, 'prod', 1, 0, '[]', 0, 1, '[]', 'p1')")
        db.execSQL("INSERT INTO issues VALUES ('i2', 1, 'Issue 2', NULL, NULL, 100, 1700000000000, NULL, 0, 0, '[]', 0, 0, '[]', 'p1')")
        // The only preview row belongs to i1, so deleting i1 must leave preview_issues empty.
        db.execSQL("INSERT INTO preview_issues VALUES ('i1-preview', 2, 10, 'i1', 'p1')")
    }

    @After
    fun close() = helper.close()

    /**
     * Reads the single row of count(*). The table name is put into the SQL as given.
     */
    private fun count(table: String) = db.query("SELECT count(*) FROM $table").use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun keepsTheRowsAndDeletesIssuesAndPreviewsWithTheirOwners() {
        Version_1_2_AddOnDeleteCascade.migrate(db)

        // Ordering by id makes the first row i1, whose alias and deleteOnLogout are checked.
        db.query("SELECT id, alias, deleteOnLogout, publicationId FROM issues ORDER BY id").use {
            assertEquals(2, it.count)
            it.moveToFirst()
            assertEquals("one", it.getString(1))
            assertEquals(1, it.getInt(2))
        }
        // Neither copy of the old tables may remain after the migration.
        db.query("SELECT name FROM sqlite_master WHERE name IN ('issues_old', 'preview_issues_old')").use { assertEquals(0, it.count) }

        db.execSQL("DELETE FROM issues WHERE id = 'i1'")
        assertEquals(0, count("preview_issues"))

        // Deleting p1 also removes i2, the last issue left, so issues ends up empty.
        db.execSQL("DELETE FROM publications WHERE id = 'p1'")
        assertEquals(0, count("issues"))
    }
}
