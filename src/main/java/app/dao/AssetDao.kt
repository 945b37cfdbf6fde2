/*
 * Declares insert and update for downloadable content records and two lookups listing them by
 * issue id or by preview issue id; an insert returning -1 leaves the existing row for update to
 * change.
 */
package app.dao

import app.model.ContentDownload

/**
 * DAO of the kiosk database's `assets` table, handed out by
 * [com.raltalor.purple.android.catalog.db.KioskDatabase.assetDao].
 */
abstract class AssetDao {

    /** Inserts the asset unless one with its id exists; returns the row id, or -1 when it existed. */
    abstract fun insert(contentDownload: ContentDownload): Long

    abstract fun update(contentDownload: ContentDownload)

    abstract fun getByIssueId(issueId: String): List<ContentDownload>

    abstract fun getByPreviewIssueId(previewIssueId: String): List<ContentDownload>
}
