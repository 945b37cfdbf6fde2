/*
 * Schema step 3 to 4 adds a url TEXT column to the package_bundles table through the
 * DatabaseMigrations builder.
 */
package app.content.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.commons.persistence.DatabaseMigrations

object PackageBundlesUrlMigration : Migration(3, 4) {

  override fun migrate(database: SupportSQLiteDatabase) {
    DatabaseMigrations.create("package_bundles")
      .addColumn("url", "TEXT", false, 0, null)
      .migrate(database)
  }
}
