/*
 * Adds sort_index to issues, preview_issues, promo_contents, subscriptions and publications, and
 * seeds it from each table's existing `index` column.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

internal object Migration5To6 : CatalogMigration(5, 6) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "issues", "sort_index"))
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "preview_issues", "sort_index"))
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "promo_contents", "sort_index"))
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "subscriptions", "sort_index"))
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "publications", "sort_index"))

        // Each UPDATE has no WHERE clause, so every row copies its own value: a row with `index` 3
        // gets sort_index 3, and NULL stays NULL. The backquotes are needed because INDEX is an
        // SQL keyword, and the old column itself is left in place.
        database.execSQL(String.format("UPDATE %s SET %s = `index`", "issues", "sort_index"))
        database.execSQL(String.format("UPDATE %s SET %s = `index`", "preview_issues", "sort_index"))
        database.execSQL(String.format("UPDATE %s SET %s = `index`", "promo_contents", "sort_index"))
        database.execSQL(String.format("UPDATE %s SET %s = `index`", "subscriptions", "sort_index"))
        database.execSQL(String.format("UPDATE %s SET %s = `index`", "publications", "sort_index"))
    }
}
