/*
 * Schema step 5 to 6 rewrites stored download states, so IDLE rows become QUEUED and CANCELLING
 * rows become FAILED.
 */
package app.content.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object ResetStatesMigration : Migration(5, 6) {
  override fun migrate(database: SupportSQLiteDatabase) {
    database.execSQL("UPDATE package_downloads SET state = 'QUEUED' WHERE state = 'IDLE'")
    database.execSQL("UPDATE package_downloads SET state = 'FAILED' WHERE state = 'CANCELLING'")
  }
}
