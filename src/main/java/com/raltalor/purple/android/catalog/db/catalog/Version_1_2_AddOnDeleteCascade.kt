/*
 * A Room migration from schema 1 to 2 that adds ON DELETE CASCADE foreign keys to the issues and
 * preview_issues tables. SQLite cannot add a constraint to an existing table, so each table is
 * rebuilt. The old table is renamed, its indexes are dropped, the new table and its indexes are
 * created, the rows are copied across and the old table is dropped. migrate turns foreign key
 * checks off around both rebuilds and turns them back on afterwards.
 */
package com.raltalor.purple.android.catalog.db.catalog

import android.database.SQLException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.catalog.db.catalog.Logger
import androidx.room.migration.Migration

object Version_1_2_AddOnDeleteCascade : Migration(1, 2) {

    /**
     * Deleting a publication now also removes its issues, because of the cascade on publicationId.
     */
    private fun migrateIssuesTable(database: SupportSQLiteDatabase) {
        Logger.get().debug { "migrateIssuesTable" }

        database.execSQL(
            // Rename the old table
            "ALTER TABLE `issues` RENAME TO `issues_old`;"
        )
        // After a rename the index keeps its name but stays on issues_old, so it has to be dropped
        // before an index with that name can be created on the new table.
        database.execSQL(
            // Drop old index
            "DROP INDEX IF EXISTS `index_issues_publicationId`;"
        )
        database.execSQL(
            "CREATE TABLE `issues` " +
                "(" +
                "`id` TEXT NOT NULL, " +
                "`version` INTEGER NOT NULL, " +
                "`name` TEXT NOT NULL, " +
                "`alias` TEXT, " +
                "`externalId` TEXT, " +
                "`contentLength` INTEGER NOT NULL, " +
                "`publicationDate` INTEGER NOT NULL, " +
                "`productId` TEXT, " +
                "`isPurchasable` INTEGER NOT NULL, " +
                "`isPurchased` INTEGER NOT NULL, " +
                "`purchasedBy` TEXT NOT NULL, " +
                "`isComingSoon` INTEGER NOT NULL, " +
                "`deleteOnLogout` INTEGER NOT NULL, " +
                "`properties` TEXT NOT NULL, " +
                "`publicationId` TEXT NOT NULL, " +
                "PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE " +
                ")"
        )
        database.execSQL(
            // Create new index
            "CREATE INDEX `index_issues_publicationId` ON `issues` (`publicationId`)"
        )
        // Columns are listed by name on both sides, so the copy does not depend on column order.
        // Any column of issues_old that is not listed is dropped with the old table.
        database.execSQL(
            // Restore the data
            "INSERT INTO `issues`" +
                "(`id`, `version`, `name`, `alias`, `externalId`, `contentLength`, `publicationDate`, " +
                "`productId`, `isPurchasable`, `isPurchased`, `purchasedBy`, `isComingSoon`, " +
                "`deleteOnLogout`, `properties`, `publicationId`)\n" +
                "SELECT `id`, `version`, `name`, `alias`, `externalId`, `contentLength`, " +
                "`publicationDate`, `productId`, `isPurchasable`, `isPurchased`, `purchasedBy`, " +
                "`isComingSoon`, `deleteOnLogout`, `properties`, `publicationId`\n" +
                "FROM `issues_old`"
        )
        database.execSQL(
            // Drop the old table
            "DROP TABLE `issues_old`;"
        )
    }

    /**
     * Same rebuild as for issues, but preview_issues gets two cascading keys, so a preview row
     * goes away when either its issue or its publication is deleted.
     */
    private fun migratePreviewIssuesTable(database: SupportSQLiteDatabase) {
        Logger.get().debug { "migratePreviewIssuesTable" }

        database.execSQL(
            // Rename the old table
            "ALTER TABLE `preview_issues` RENAME TO `preview_issues_old`;"
        )
        // Both old indexes move with the renamed table and would block the new index names, so
        // each one is dropped separately.
        database.execSQL(
            // Drop old indexes
            "DROP INDEX IF EXISTS `index_preview_issues_issueId`;"
        )
        database.execSQL(
            // Drop old indexes
            "DROP INDEX IF EXISTS `index_preview_issues_publicationId`;"
        )
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `preview_issues` " +
                "(" +
                "`id` TEXT NOT NULL, " +
                "`version` INTEGER NOT NULL, " +
                "`contentLength` INTEGER NOT NULL, " +
                "`issueId` TEXT NOT NULL, " +
                "`publicationId` TEXT NOT NULL, " +
                "PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`issueId`) REFERENCES `issues`(`id`) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE " +
                ")"
        )
        database.execSQL(
            // Create new index
            "CREATE INDEX IF NOT EXISTS `index_preview_issues_issueId` " +
                "ON `preview_issues` (`issueId`)"
        )
        database.execSQL(
            // Create new index
            "CREATE INDEX IF NOT EXISTS `index_preview_issues_publicationId` " +
                "ON `preview_issues` (`publicationId`)"
        )
        // The copy runs after the new indexes exist, so they are filled as the rows are inserted.
        database.execSQL(
            // Restore the data
            "INSERT INTO `preview_issues`" +
                "(`id`, `version`, `contentLength`, `issueId`, `publicationId`)\n" +
                "SELECT `id`, `version`, `contentLength`, `issueId`, `publicationId`\n" +
                "FROM `preview_issues_old`"
        )
        database.execSQL(
            // Drop the old table
            "DROP TABLE `preview_issues_old`;"
        )
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // Foreign keys stay off while the tables are rebuilt
            database.execSQL("PRAGMA foreign_keys=OFF;")
            // Issues are rebuilt first, so issues exists again under its own name before the
            // preview_issues table that references it is created.
            migrateIssuesTable(database)
            migratePreviewIssuesTable(database)
        } catch (e: SQLException) {
            // The SQLException is logged and rethrown wrapped in a RuntimeException, so the
            // migration fails and does not go on with half-rebuilt tables.
            Logger.get().error(e) { "Error: ${e.message}" }
            throw RuntimeException(e)
        } finally {
            // This sits in finally, so foreign key checks come back on whether the rebuild
            // succeeds or throws.
            database.execSQL("PRAGMA foreign_keys=ON;")
        }
    }
}
