/*
 * Replaces the version-1 schema instead of upgrading it: the nine catalog tables are dropped,
 * children such as thumbnails and assets before their parents issues and publications, and
 * createAllTables rebuilds them, so no catalog rows survive.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

internal object Migration1To10 : CatalogMigration(1, 10) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // drop all tables
        database.execSQL(dropTableSql("thumbnails"))
        database.execSQL(dropTableSql("properties"))
        database.execSQL(dropTableSql("content_bundles"))
        database.execSQL(dropTableSql("assets"))
        database.execSQL(dropTableSql("promo_contents"))
        database.execSQL(dropTableSql("subscriptions"))
        database.execSQL(dropTableSql("preview_issues"))
        database.execSQL(dropTableSql("issues"))
        database.execSQL(dropTableSql("publications"))

        // create all tables
        createAllTables(database)
    }
}
