/*
 * Moves bookmarks from version 22 to 23. The table is renamed to bookmarks_preroom and a new
 * bookmarks table is created with TEXT column types, a non-null page and a state BLOB column. The
 * rows are then copied across.
 */
package bookmarks.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

object RecreateBookmarksTableMigration : Migration(22, 23) {

    /**
     * page is now NOT NULL with no default, so the copy fails if any old row holds a NULL page.
     * CREATE TABLE IF NOT EXISTS always creates here, since the rename has just freed the name.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        //Rename the changed bookmarks table
        database.execSQL( "ALTER TABLE bookmarks RENAME TO bookmarks_preroom;")

        //Create new table with new schema
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `bookmarks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`content_id` TEXT, "
                    + "`content_name` TEXT, "
                    + "`section` TEXT, "
                    + "`title` TEXT, "
                    + "`page` INTEGER NOT NULL, "
                    + "`page_label` TEXT, "
                    + "`note` TEXT, "
                    + "`thumbnail_path` TEXT, "
                    + "`presenter` TEXT, "
                    + "`state` BLOB)"
        )

        //Populate table with bookmarks_preroom content, skipping state and presenter
        database.execSQL(
            """
            INSERT INTO bookmarks(`id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`)
            SELECT `id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`
            FROM bookmarks_preroom;""".trimIndent())
    }
}
