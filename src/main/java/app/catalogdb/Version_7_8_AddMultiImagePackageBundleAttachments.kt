/*
 * Creates issue_contents, whose rows point at an issue or a preview issue through nullable foreign
 * keys with ON DELETE CASCADE, and indexes both keys so lookups and cascading deletes by owner
 * need not scan the whole table.
 */
package app.catalogdb

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Catalog database 7 → 8: adds the table of the contents that hang off an issue or a preview issue (its
 * content bundles and assets), each deleted with its owner.
 */
object Version_7_8_AddMultiImagePackageBundleAttachments : Migration(7, 8) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Neither owner column is NOT NULL, so the schema does not force exactly one owner per
        // row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `issue_contents` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `url` TEXT NOT NULL, `contentLength` INTEGER NOT NULL, `type` TEXT NOT NULL, `issueId` TEXT, `previewIssueId` TEXT, FOREIGN KEY(`issueId`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`previewIssueId`) REFERENCES `preview_issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_issue_contents_issueId` ON `issue_contents` (`issueId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_issue_contents_previewIssueId` ON `issue_contents` (`previewIssueId`)")
    }
}
