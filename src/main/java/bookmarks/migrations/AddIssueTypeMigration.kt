/*
 * Moves bookmarks from version 29 to 30. It adds a non-null issue_type column defaulting to ISSUE,
 * then walks every row and sets issue_type from its presenter. ChannelContentPresenter becomes
 * ARTICLE and everything else becomes ISSUE.
 */
package bookmarks.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

object AddIssueTypeMigration : Migration(29, 30) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE bookmarks ADD COLUMN `issue_type` TEXT NOT NULL DEFAULT 'ISSUE'")

        val query = "SELECT id, presenter FROM bookmarks;"
        database.query(query).use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getString(cursor.getColumnIndexOrThrow("id"))
                val presenter = cursor.getColumnIndexOrThrow("presenter").let { index ->
                    if (cursor.isNull(index)) null else cursor.getString(index)
                }
                // Rows with a null or blank presenter are skipped and keep the column default
                // ISSUE, the same value the else branch would give.
                if (!presenter.isNullOrBlank()) {
                    val issueType = when (presenter) {
                        "KioskContentPresenter" -> "ISSUE"
                        "ChannelContentPresenter" -> "ARTICLE"
                        else -> "ISSUE"
                    }
                    database.execSQL("UPDATE bookmarks SET `issue_type` = ? WHERE `id` = ?;", arrayOf(issueType, id))
                }
            }
        }
    }
}
