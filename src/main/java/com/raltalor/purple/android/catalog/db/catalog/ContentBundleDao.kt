/*
 * Declares the reads and whole-list replacements of stored contents, keyed either by issue or by
 * preview. The repository calls a replace right after writing the issue or preview row, inside the
 * same transaction, so the contents never reference a row that is missing.
 */
package com.raltalor.purple.android.catalog.db.catalog

import app.catalog.db.CatalogIssueContent

/**
 * DAO of the `issue_contents` table (content bundles and assets), handed out by
 * [CatalogDatabase.contentBundleDao].
 */
abstract class ContentBundleDao {

    /** Replaces all contents of the issue [issueId] with [contents]. */
    abstract fun replaceIssueContents(issueId: String, contents: List<CatalogIssueContent>)

    /** Replaces all contents of the preview issue [previewIssueId] with [contents]. */
    abstract fun replacePreviewIssueContents(previewIssueId: String, contents: List<CatalogIssueContent>)

    abstract fun getByIssueId(issueId: String): List<CatalogIssueContent>

    abstract fun getByPreviewIssueId(previewIssueId: String): List<CatalogIssueContent>
}
