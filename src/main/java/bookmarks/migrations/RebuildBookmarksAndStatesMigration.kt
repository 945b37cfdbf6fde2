/*
 * Moves the database straight from version 12 to 20. The bookmarks and states tables are renamed
 * aside and recreated under new column names, then their rows are copied across column by column.
 * An SQLException from any step is rethrown wrapped in a RuntimeException.
 */
package bookmarks.migrations

import android.database.SQLException
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

/**
 * Rebuilds the bookmarks and states tables with foreign key checks switched off,
 * switching them back on afterwards.
 */
object RebuildBookmarksAndStatesMigration : Migration(12, 20) {

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("PRAGMA foreign_keys=OFF;")
            database.execSQL("ALTER TABLE bookmarks RENAME TO bookmarks_old;")
            database.execSQL("CREATE TABLE `bookmarks` (`content_id` VARCHAR , `content_name` VARCHAR , `id` INTEGER PRIMARY KEY AUTOINCREMENT , `note` VARCHAR , `page` INTEGER , `page_label` VARCHAR , `presenter` VARCHAR , `section` VARCHAR , `thumbnail_path` VARCHAR , `title` VARCHAR );")
            // bookmarkId keeps its value as the new id. issueId, issueName, title, subtitle and
            // thumbnail go to content_id, content_name, section, title and thumbnail_path.
            // presenter is left NULL in every copied row.
            database.execSQL("INSERT INTO bookmarks(`id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`) SELECT `bookmarkId`, `issueId`, `issueName`, `title`, `subtitle`, `page`, `page_label`, `note`, `thumbnail` FROM bookmarks_old;")
            database.execSQL("ALTER TABLE states RENAME TO states_old;")
            // Each state now references bookmarks(id) with cascade delete. Bookmarks are copied
            // first, so the copied bookmark_id values point at rows that already exist.
            database.execSQL("CREATE TABLE `states` (`bookmark_id` bookmark_id INTEGER NOT NULL REFERENCES bookmarks(id) ON DELETE CASCADE , `id` INTEGER PRIMARY KEY AUTOINCREMENT , `state_name` VARCHAR NOT NULL , `state_value` VARCHAR NOT NULL );")
            database.execSQL("INSERT INTO states(`id`, `state_name`, `state_value`, `bookmark_id`) SELECT `stateId`, `state_name`, `state_value`, `bookmarkId` FROM states_old;")
        } catch (exception: SQLException) {
            throw RuntimeException(exception)
        } finally {
            database.execSQL("PRAGMA foreign_keys=ON;")
        }
    }
}
