/*
 * Moves bookmarks from version 24 to 25 by adding five sharing columns. pageId, pageAlias,
 * sharingText and sharingUrl are nullable text. sharingEnabled is a non-null integer that starts
 * at 0 for existing rows.
 */
package bookmarks.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

object AddSharingColumnsMigration : Migration(24, 25) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE bookmarks ADD COLUMN pageId TEXT;")
        database.execSQL("ALTER TABLE bookmarks ADD COLUMN pageAlias TEXT;")
        database.execSQL("ALTER TABLE bookmarks ADD COLUMN sharingEnabled INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE bookmarks ADD COLUMN sharingText TEXT;")
        database.execSQL("ALTER TABLE bookmarks ADD COLUMN sharingUrl TEXT;")
    }
}
