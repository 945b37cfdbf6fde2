/*
 * Declares stored-preview reads and writes. The repository writes the parent issue before
 * insertOrUpdate, because preview rows reference both an issue and a publication. It uses
 * findByIssueId to attach a preview when it turns an issue into IssueInfo.
 */
package com.raltalor.purple.android.catalog.db.catalog

import app.catalog.db.CatalogPreviewIssueEntity

/**
 * DAO of the `preview_issues` table, handed out by [CatalogDatabase.previewIssueDao]. Previews are read
 * together with their issue, publication and contents.
 */
abstract class PreviewIssueDao {

    /** Writes the preview row, keeping its contents, or inserts it when it is new. */
    abstract fun insertOrUpdate(previewIssue: CatalogPreviewIssueEntity)

    abstract fun findById(id: String): CatalogPreviewIssueEntity?

    abstract fun getAll(): List<CatalogPreviewIssueEntity>

    /** The first preview (by id) of the issue [issueId], if it has one. */
    abstract fun findByIssueId(issueId: String): CatalogPreviewIssueEntity?

    /** Deletes the preview and, through the foreign keys, its contents; returns the rows deleted. */
    abstract fun deleteById(id: String): Int
}
