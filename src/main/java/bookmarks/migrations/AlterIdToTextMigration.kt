/*
 * Moves bookmarks from version 25 to 26 by asking the DatabaseMigrations helper to redefine the id
 * column of the bookmarks table as non-null TEXT.
 */
package bookmarks.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.commons.persistence.DatabaseMigrations
import androidx.room.migration.Migration

object AlterIdToTextMigration : Migration(25, 26) {

    override fun migrate(database: SupportSQLiteDatabase) {
        DatabaseMigrations.create("bookmarks").overrideColumn(
            columnName = "id",
            datatype = "TEXT",
            isNotNull = true,
            1
        ).migrate(database)
    }
}
