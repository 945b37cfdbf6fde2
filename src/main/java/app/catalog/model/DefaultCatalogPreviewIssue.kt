package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Preview version of an issue.
 */
data class DefaultCatalogPreviewIssue constructor(
    @SerializedName("id")
    val id: String,
    @SerializedName("version")
    val version: Int,
    @SerializedName("contentLength")
    val contentLength: Long,
    @SerializedName("numberOfPages")
    val numberOfPages: Int?,
    @SerializedName("state")
    val state: CatalogIssueState,
)
