/*
 * Moves bookmarks from version 28 to 29 by rebuilding the table so that id is a non-null TEXT
 * primary key. The old table is renamed to bookmarks_pre29 and a new one is created with the same
 * nineteen columns. Every row is copied column for column, then the old table is dropped.
 */
package bookmarks.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

object RecreateBookmarksWithIdKeyMigration : Migration(28, 29) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite's ALTER TABLE cannot change a column's key or constraints in place, hence the
        // rename, create, copy and drop sequence.
        database.execSQL("ALTER TABLE bookmarks RENAME TO bookmarks_pre29")

        database.execSQL(
            "CREATE TABLE `bookmarks` (`id` TEXT NOT NULL, `content_id` TEXT, `content_name` TEXT, `section` TEXT, `title` TEXT, `page` INTEGER, `page_label` TEXT, `note` TEXT, `thumbnail_path` TEXT, `presenter` TEXT, `state` BLOB, `created` INTEGER, `legacy` INTEGER NOT NULL, `pageId` TEXT, `pageAlias` TEXT, `sharingEnabled` INTEGER NOT NULL, `sharingText` TEXT, `sharingUrl` TEXT, `customData` TEXT NOT NULL, PRIMARY KEY(`id`))"
        )

        // The insert fails with a constraint error if any old row has a NULL id or two rows share
        // an id, since the primary key now rejects both.
        database.execSQL(
            "INSERT INTO bookmarks(`id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`, `presenter`, `state`, `created`, `legacy`, `pageId`, `pageAlias`, `sharingEnabled`, `sharingText`, `sharingUrl`, `customData`) SELECT `id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`, `presenter`, `state`, `created`, `legacy`, `pageId`, `pageAlias`, `sharingEnabled`, `sharingText`, `sharingUrl`, `customData` FROM bookmarks_pre29;"
        )

        database.execSQL("DROP TABLE bookmarks_pre29")
    }
}
