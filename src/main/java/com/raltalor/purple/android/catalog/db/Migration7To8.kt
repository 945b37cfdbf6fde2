/*
 * Adds a text alias column to issues; existing issues hold NULL until written, and the 10-to-11
 * rebuild later copies the column.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

internal object Migration7To8 : CatalogMigration(7, 8) {

    override fun migrate(database: SupportSQLiteDatabase) {
        val sql = String.format(
            "ALTER TABLE %s ADD COLUMN %s TEXT;",
            "issues",
            "alias"
        )
        database.execSQL(sql)
    }
}
