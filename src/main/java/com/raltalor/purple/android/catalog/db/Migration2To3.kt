/*
 * Adds a locked column to issues; SMALLINT gets integer affinity in SQLite, and existing issues
 * hold NULL.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

internal object Migration2To3 : CatalogMigration(2, 3) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s SMALLINT;", "issues", "locked"))
    }
}
