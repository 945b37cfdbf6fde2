/*
 * Moves bookmarks from version 27 to 28 without changing the schema. It reads every row and
 * replaces its content_id with the value ContentIdParser.encode returns for it.
 */
package bookmarks.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import content.ContentIdParser
import androidx.room.migration.Migration

object EncodeContentIdMigration : Migration(27, 28) {

    override fun migrate(database: SupportSQLiteDatabase) {
        val query = "SELECT * FROM bookmarks;"
        database.query(query)
            .use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getString(cursor.getColumnIndexOrThrow("id"))
                    val contentId =
                        cursor.getColumnIndexOrThrow("content_id").let { index ->
                            if (cursor.isNull(index)) null else cursor.getString(index)
                        }
                    // Null or blank content ids are left as they are, so encode is only called
                    // with non-blank text.
                    if (!contentId.isNullOrBlank()) {
                        val encoded = ContentIdParser.encode(contentId)
                        // The encoded value and the text id are bound as arguments, so quotes
                        // inside them need no escaping in the SQL.
                        database.execSQL(
                            "UPDATE bookmarks SET `content_id` = ? WHERE `id` = ?;",
                            arrayOf(encoded, id)
                        )
                    }
                }
            }
    }
}
