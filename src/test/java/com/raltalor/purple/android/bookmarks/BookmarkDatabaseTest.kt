/*
 * Checks the bookmark Room database in two ways: one test builds an in-memory database and drives
 * its DAO through insert, query and delete. The other writes a schema-11 SQLite file by hand, then
 * opens it through Room with the whole migration chain and reads the migrated row back. Both tests
 * assign the shared database field, which the @After method closes, so each test must assign it
 * before anything in it can fail.
 */
package com.raltalor.purple.android.bookmarks

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import bookmarks.migrations.AddCreatedAndLegacyMigration
import bookmarks.migrations.AddCustomDataMigration
import bookmarks.migrations.AddIssueTypeMigration
import bookmarks.migrations.AddPageLabelMigration
import bookmarks.migrations.AddSharingColumnsMigration
import bookmarks.migrations.AlterIdToTextMigration
import bookmarks.migrations.EncodeContentIdMigration
import bookmarks.migrations.PresenterRenameMigration
import bookmarks.migrations.RebuildBookmarksAndStatesMigration
import bookmarks.migrations.RecreateBookmarksTableMigration
import bookmarks.migrations.RecreateBookmarksWithIdKeyMigration
import bookmarks.migrations.RenameContentIdToIssueIdMigration
import com.raltalor.purple.android.bookmarks.migrations.Migration_21_ByteState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BookmarkDatabaseTest {

    private val context = RuntimeEnvironment.getApplication()

    private lateinit var database: BookmarkDatabase

    @After
    fun close() = database.close()

    @Test
    fun createsListsAndDeletesBookmarks() = runBlocking {
        // allowMainThreadQueries turns off Room's check against queries on the main thread, which
        // is the thread a Robolectric test runs on.
        database = Room.inMemoryDatabaseBuilder(context, BookmarkDatabase::class.java).allowMainThreadQueries().build()
        val dao = database.bookmarkDao()
        val bookmark = PurpleBookmark(issueId = "issue-1", title = "Cover", page = 2, customData = mapOf("color" to "red"))

        dao.insert(bookmark)
        dao.insert(PurpleBookmark(issueId = "issue-1", title = "Editorial", page = 5))

        assertEquals(2, dao.getAllBookmarks().size)
        assertEquals(listOf(bookmark), dao.getByIssueAndPage("issue-1", 2))
        // delete returns the number of rows it removed: 1 the first time and 0 for the same
        // bookmark again, so a repeated delete is not an error.
        assertEquals(1, dao.delete(bookmark))
        assertEquals(0, dao.delete(bookmark))
        assertEquals(listOf("Editorial"), dao.getByIssue("issue-1").map { it.title })
    }

    @Test
    fun migratesABookmarkOfSchemaElevenToTheCurrentSchema() = runBlocking {
        // Room opens the same file name below, so it finds an existing database of version 11 and
        // migrates it instead of creating a fresh schema.
        val file = context.getDatabasePath("bookmarks.db")
        // openOrCreateDatabase needs the parent folder to exist, and in a fresh test app it may
        // not.
        file.parentFile?.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE bookmarks (bookmarkId INTEGER PRIMARY KEY AUTOINCREMENT, issueId VARCHAR, issueName VARCHAR, title VARCHAR, subtitle VARCHAR, page INTEGER, note VARCHAR, thumbnail VARCHAR)")
            db.execSQL("CREATE TABLE states (stateId INTEGER PRIMARY KEY AUTOINCREMENT, state_name VARCHAR NOT NULL, state_value VARCHAR NOT NULL, bookmarkId INTEGER)")
            // thumbnail is left out, so it stays NULL. The issue id holds a space and a slash, so
            // the test can check how it is encoded.
            db.execSQL("INSERT INTO bookmarks (bookmarkId, issueId, issueName, title, subtitle, page, note) VALUES (7, 'news 2024/01', 'January', 'Politics', 'The vote', 3, 'read again')")
            // The user version is where Room starts the migration path. Without it, Room would see
            // version 0.
            db.version = 11
        }

        // Room chains the listed migrations by their start and end versions until it reaches the
        // current version. If any step on the path from 11 is not in this list, opening the
        // database fails rather than migrating.
        database = Room.databaseBuilder(context, BookmarkDatabase::class.java, "bookmarks.db")
            .addMigrations(
                AddPageLabelMigration, RebuildBookmarksAndStatesMigration, Migration_21_ByteState,
                PresenterRenameMigration, RecreateBookmarksTableMigration, AddCreatedAndLegacyMigration,
                AddSharingColumnsMigration, AlterIdToTextMigration, AddCustomDataMigration, EncodeContentIdMigration,
                RecreateBookmarksWithIdKeyMigration, AddIssueTypeMigration, RenameContentIdToIssueIdMigration
            )
            .allowMainThreadQueries()
            .build()

        // findById takes the id as a string, so the old integer key 7 is looked up as "7".
        val bookmark = database.bookmarkDao().findById("7")!!
        // The issue id comes back form-encoded: the space becomes + and the slash becomes %2F.
        assertEquals("news+2024%2F01", bookmark.issueId)
        // The values moved between columns: the old issueName now reads as contentName, the old
        // title as section, and the old subtitle as title.
        assertEquals("January", bookmark.contentName)
        assertEquals("Politics", bookmark.section)
        assertEquals("The vote", bookmark.title)
        assertEquals(3, bookmark.page)
        assertEquals("read again", bookmark.note)
        // A row from before the migrations gets the ISSUE type, is marked legacy, and gets an
        // empty custom-data map rather than null.
        assertEquals("ISSUE", bookmark.issueType)
        assertTrue(bookmark.legacy)
        assertEquals(emptyMap<String, String>(), bookmark.customData)
    }
}
