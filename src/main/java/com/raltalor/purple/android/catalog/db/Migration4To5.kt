/*
 * Adds a publication_date column to issues, preview_issues and promo_contents and fills it from
 * each row's existing pub_date, converted to milliseconds since the epoch.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

internal object Migration4To5 : CatalogMigration(4, 5) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "issues", "publication_date"))
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "preview_issues", "publication_date"))
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "promo_contents", "publication_date"))

        // strftime's '%s' (epoch seconds) is escaped so String.format leaves it intact
        database.execSQL(
            String.format(
                "UPDATE %1\$s SET publication_date = (SELECT strftime('%%s', pub_date)*1000 FROM %1\$s AS i " +
                    "WHERE %1\$s.id = i.id)",
                "issues"
            )
        )
        // %1$s puts the table name in all three places; the subquery matches each row to itself by
        // id, and strftime's seconds times 1000 give milliseconds, so 1500 seconds becomes
        // 1500000.
        database.execSQL(
            String.format(
                "UPDATE %1\$s SET publication_date = (SELECT strftime('%%s', pub_date)*1000 FROM %1\$s AS i " +
                    "WHERE %1\$s.id = i.id)",
                "preview_issues"
            )
        )
        // A NULL pub_date, or one strftime cannot parse, yields NULL, so publication_date stays
        // NULL for that row.
        database.execSQL(
            String.format(
                "UPDATE %1\$s SET publication_date = (SELECT strftime('%%s', pub_date)*1000 FROM %1\$s AS i " +
                    "WHERE %1\$s.id = i.id)",
                "promo_contents"
            )
        )
    }
}
