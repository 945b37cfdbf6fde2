package app.catalog.db

import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType

/**
 * One downloadable part of an issue or of a preview issue (table `issue_contents`): a content bundle or an
 * asset. Exactly one of issueId and previewIssueId names its owner.
 */
data class CatalogIssueContent(
    val id: String,
    val url: String,
    val contentLength: Long,
    val type: CatalogIssueContentType,
    val issueId: String?,
    val previewIssueId: String?,
)
