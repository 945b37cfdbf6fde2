/*
 * Adds number_of_pages to content_bundles, where the default of 0 gives existing bundles 0 rather
 * than NULL.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

internal object Migration6To7 : CatalogMigration(6, 7) {

    override fun migrate(database: SupportSQLiteDatabase) {
        val sql = String.format(
            "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0;",
            "content_bundles",
            "number_of_pages"
        )
        database.execSQL(sql)
    }
}
