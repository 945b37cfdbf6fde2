/*
 * Schema step 4 to 5 adds a failureCause TEXT column to the packages table through the
 * DatabaseMigrations builder.
 */
package app.content.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.commons.persistence.DatabaseMigrations

object PackagesFailureCauseMigration : Migration(4, 5) {

  override fun migrate(database: SupportSQLiteDatabase) {
    DatabaseMigrations.create("packages")
      .addColumn("failureCause", "TEXT", false, 0, null)
      .migrate(database)
  }
}
