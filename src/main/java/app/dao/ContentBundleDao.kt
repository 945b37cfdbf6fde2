/*
 * Declares insert and update for content bundle rows and two lookups that return the bundles for
 * an issue id or for a preview issue id, in the same shape as the asset DAO.
 */
package app.dao

import app.model.ContentBundle

/**
 * DAO of the kiosk database's `content_bundles` table, handed out by
 * [com.raltalor.purple.android.catalog.db.KioskDatabase.contentBundleDao].
 */
abstract class ContentBundleDao {

    /** Inserts the bundle unless one with its id exists; returns the row id, or -1 when it existed. */
    abstract fun insert(contentBundle2: ContentBundle): Long

    abstract fun update(contentBundle2: ContentBundle)

    abstract fun getByIssueId(issueId: String): List<ContentBundle>

    abstract fun getByPreviewIssueId(previewIssueId: String): List<ContentBundle>
}
