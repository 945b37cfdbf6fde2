/*
 * Moves bookmarks from schema version 23 to 24. It adds a nullable created column and a legacy
 * flag, and marks every existing row as legacy. It then moves title and section values for two
 * presenter values. Last, it fills created from the last-modified time of each row's thumbnail
 * file.
 */
package bookmarks.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration
import java.io.File

object AddCreatedAndLegacyMigration : Migration(23, 24) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE bookmarks ADD COLUMN created INTEGER;")
        database.execSQL("ALTER TABLE bookmarks ADD COLUMN legacy INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("UPDATE bookmarks SET `legacy` = '1';")
        // Order matters here. Title must copy section before the next statement overwrites section
        // with content_name. Otherwise both columns would end up holding content_name.
        database.execSQL("UPDATE bookmarks SET `title` = `section` WHERE `presenter` = 'ChannelContentPresenter';")
        database.execSQL("UPDATE bookmarks SET `section` = `content_name` WHERE `presenter` = 'ChannelContentPresenter';")
        database.execSQL("UPDATE bookmarks SET `section` = `content_name` WHERE `presenter` = 'KioskContentPresenter';")

        // set created from thumbnail timestamp
        val query = "SELECT * FROM bookmarks;"
        database.query(query)
            .use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
                    val thumbnailPath =
                        cursor.getColumnIndexOrThrow("thumbnail_path").let { index ->
                            if (cursor.isNull(index)) null else cursor.getString(index)
                        }
                    if (!thumbnailPath.isNullOrBlank()) {
                        val thumbnailFile = File(thumbnailPath)
                        if (thumbnailFile.exists()) {
                            // lastModified gives milliseconds since the epoch, or 0 if the time
                            // cannot be read. Rows whose thumbnail path is null or blank, or whose
                            // file is missing, keep created as NULL.
                            val created = thumbnailFile.lastModified()
                            database.execSQL("UPDATE bookmarks SET `created` = $created WHERE `id` = $id;")
                        }
                    }
                }
            }
    }
}
