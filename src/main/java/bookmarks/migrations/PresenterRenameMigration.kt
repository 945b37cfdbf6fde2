/*
 * Moves bookmarks from version 21 to 22 by renaming two stored presenter values. ChannelPresenter
 * becomes ChannelContentPresenter and StorytellingPresenter becomes KioskContentPresenter; all
 * other values stay as they are.
 */
package bookmarks.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

object PresenterRenameMigration : Migration(21, 22) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("UPDATE bookmarks SET presenter = 'ChannelContentPresenter' WHERE presenter = 'ChannelPresenter'")
        database.execSQL("UPDATE bookmarks SET presenter = 'KioskContentPresenter' WHERE presenter = 'StorytellingPresenter'")
    }
}
