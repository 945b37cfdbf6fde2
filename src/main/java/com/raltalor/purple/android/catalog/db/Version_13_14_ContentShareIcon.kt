/*
 * Migrates the catalog schema from version 13 to 14 by adding an integer
 * content_share_icon_disabled column to issues, which defaults to 0 for existing rows.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

internal object Version_13_14_ContentShareIcon : CatalogMigration(13, 14) {
    override fun migrate(database: SupportSQLiteDatabase) {
        CatalogMigration.logger.info { "Adding content_share_icon_disabled to issues table" }
        database.execSQL(
            "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0;".format(
                "issues", "content_share_icon_disabled"
            )
        )
    }
}
