/*
 * Declares insert and update for preview issues, plus a lookup by id whose nullable result covers
 * an id with no stored preview.
 */
package app.dao

import app.model.PreviewIssue

/**
 * DAO of the kiosk database's `preview_issues` table, handed out by
 * [com.raltalor.purple.android.catalog.db.KioskDatabase.previewIssueDao].
 */
abstract class PreviewIssueDao {

    /** Inserts the preview unless one with its id exists; returns the row id, or -1 when it existed. */
    abstract fun insertPreviewIssue(previewIssue: PreviewIssue): Long

    abstract fun updatePreviewIssue(previewIssue: PreviewIssue)

    abstract fun findPreviewById(id: String): PreviewIssue?
}
