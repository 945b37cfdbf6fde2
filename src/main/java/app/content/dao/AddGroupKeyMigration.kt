/*
 * Schema step 6 to 7 adds a groupKey TEXT column to package_downloads, and existing rows get NULL.
 */
package app.content.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object AddGroupKeyMigration : Migration(6, 7) {
  override fun migrate(database: SupportSQLiteDatabase) {
    database.execSQL("ALTER TABLE package_downloads ADD COLUMN groupKey TEXT;");
  }
}
