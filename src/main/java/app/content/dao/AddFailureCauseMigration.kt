/*
 * Migrates the schema from version 2 to 3 by adding a failureCause TEXT column to the
 * package_downloads table.
 */
package app.content.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.commons.persistence.DatabaseMigrations

object AddFailureCauseMigration : Migration(2, 3) {

  override fun migrate(database: SupportSQLiteDatabase) {
    DatabaseMigrations.create("package_downloads")
      .addColumn("failureCause", "TEXT", false, 0, null)
      .migrate(database)
  }
}
