/*
 * Adds hide_in_native_kiosk to publications; SQLite accepts NOT NULL on ADD COLUMN only with a
 * non-NULL default, so every existing publication gets 0.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

internal object Migration15To16 : CatalogMigration(15, 16) {

    override fun migrate(database: SupportSQLiteDatabase) {
        val sql = String.format(
            "ALTER TABLE %s ADD COLUMN %s INTEGER NOT NULL DEFAULT 0;",
            "publications",
            "hide_in_native_kiosk"
        )
        database.execSQL(sql)
    }
}
