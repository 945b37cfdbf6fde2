/*
 * Moves bookmarks from version 26 to 27 by adding a non-null customData column that existing rows
 * fill with '{}'.
 */
package bookmarks.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

object AddCustomDataMigration : Migration(26, 27) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `bookmarks` ADD COLUMN `customData` TEXT NOT NULL DEFAULT '{}'")
    }
}
