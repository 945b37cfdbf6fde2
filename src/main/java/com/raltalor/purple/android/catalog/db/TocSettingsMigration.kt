/*
 * Moves the catalog schema from version 8 to 9 by adding a toc_settings table that holds, per
 * publication id, a page-label flag and a style string; its rows are removed when their
 * publication is deleted.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

internal object TocSettingsMigration : CatalogMigration(8, 9) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
                CREATE TABLE IF NOT EXISTS toc_settings
                (
                    publication_id TEXT PRIMARY KEY,
                    page_labels_enabled INTEGER,
                    style TEXT,
                    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED
                );
            """.trimIndent()
        )
    }
}
