/*
 * Adds a nullable external_id column to issues; VARCHAR gives it text affinity, and existing
 * issues hold NULL.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

internal object Migration3To4 : CatalogMigration(3, 4) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s VARCHAR;", "issues", "external_id"))
    }
}
