package app.catalog.model

import serialization.JsonField

/**
 * Preview version of an issue.
 */
data class DefaultCatalogPreviewIssue constructor(
    @JsonField("id")
    val id: String,
    @JsonField("version")
    val version: Int,
    @JsonField("contentLength")
    val contentLength: Long,
    @JsonField("numberOfPages")
    val numberOfPages: Int?,
    @JsonField("state")
    val state: CatalogIssueState,
)
