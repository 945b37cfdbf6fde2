/*
 * Moves bookmarks from version 11 to 12 by adding a nullable page_label text column, which is NULL
 * for existing rows.
 */
package bookmarks.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

object AddPageLabelMigration : Migration(11, 12) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE bookmarks ADD COLUMN page_label TEXT;")
    }
}
