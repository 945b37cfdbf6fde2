/*
 * Adds three NOT NULL issue columns, each with a default so existing rows get a value.
 */
package app.catalogdb

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Catalog database 9 → 10: adds the issue columns of version 10 (the issue type and the two content sharing
 * flags); rows already stored become ordinary issues with sharing as before.
 */
object Version_9_10_AddCompletedPurchases : Migration(9, 10) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // SQLite adds a NOT NULL column to a filled table only with a non-null default; for the
        // two flags, 0 stores false.
        db.execSQL("ALTER TABLE `issues` ADD COLUMN `type` TEXT NOT NULL DEFAULT 'ISSUE'")
        db.execSQL("ALTER TABLE `issues` ADD COLUMN `forceContentPageShareEnabled` INTEGER NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE `issues` ADD COLUMN `contentShareIconDisabled` INTEGER NOT NULL DEFAULT 0")
    }
}
