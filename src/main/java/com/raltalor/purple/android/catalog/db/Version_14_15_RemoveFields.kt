/*
 * Rebuilds issues, preview_issues and promo_contents without their filtered_by_tags column, one
 * table at a time through DatabaseMigrations, with foreign key enforcement switched off during the
 * work.
 */
package com.raltalor.purple.android.catalog.db

import android.database.SQLException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.commons.persistence.DatabaseMigrations

internal object Version_14_15_RemoveFields : CatalogMigration(14, 15) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("PRAGMA foreign_keys=OFF;")

            DatabaseMigrations.create("issues")
                .removeColumn("filtered_by_tags")
                .migrate(database)

            DatabaseMigrations.create("preview_issues")
                .removeColumn("filtered_by_tags")
                .migrate(database)

            DatabaseMigrations.create("promo_contents")
                .removeColumn("filtered_by_tags")
                .migrate(database)
        } catch (e: SQLException) {
            // An SQLException is logged and rethrown wrapped in RuntimeException, so the migration
            // fails; the finally block still turns foreign keys back on.
            CatalogMigration.logger.error(e) { "Error: ${e.message}" }
            throw RuntimeException(e)
        } finally {
            database.execSQL("PRAGMA foreign_keys=ON;")
        }
    }
}
