/*
 * Recreates the thumbnails table with the definition createAllTables uses, which includes a
 * publication_id column. The old table is renamed first so the new one can take its name. Rows are
 * then copied across and the renamed copy is dropped, all with foreign keys off.
 */
package com.raltalor.purple.android.catalog.db

import android.database.SQLException
import androidx.sqlite.db.SupportSQLiteDatabase

internal object Version_9_10_ThumbnailDisplayDataMigration : CatalogMigration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("PRAGMA foreign_keys=OFF;")

            database.execSQL("ALTER TABLE %s RENAME TO %s;".format("thumbnails", "thumbnails_old"))

            database.execSQL(
                "CREATE TABLE IF NOT EXISTS thumbnails\n(\n    id TEXT PRIMARY KEY,\n    kind TEXT,\n    url TEXT,\n    issue_id TEXT,\n    publication_id TEXT,\n    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n);"
            )

            // publication_id is left out of the copy, so every migrated thumbnail starts with a
            // NULL publication_id.
            database.execSQL("INSERT INTO thumbnails(`id`, `kind`, `url`, `issue_id`) SELECT `id`, `kind`, `url`, `issue_id` FROM thumbnails_old;")

            database.execSQL(dropTableSql("thumbnails_old"))
        } catch (e: SQLException) {
            CatalogMigration.logger.error(e) { "Error: ${e.message}" }
            throw RuntimeException(e)
        } finally {
            database.execSQL("PRAGMA foreign_keys=ON;")
        }
    }
}
