/*
 * Adds an integer forceContentPageShareEnabled column to issues; its default of 0 gives every
 * existing issue 0 instead of NULL.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

internal object Migration11To12 : CatalogMigration(11, 12) {

    override fun migrate(database: SupportSQLiteDatabase) {
        val sql = String.format(
            "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0;",
            "issues",
            "forceContentPageShareEnabled"
        )
        database.execSQL(sql)
    }
}
