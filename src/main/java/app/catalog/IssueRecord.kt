package app.catalog

import app.catalog.model.CatalogIssueState
import com.google.gson.annotations.SerializedName

/**
 * A locally stored issue as the web catalog lists it: identity, title, file name and its current state.
 */
data class IssueRecord(
    @SerializedName("id") val id: String,
    @SerializedName("version") val version: Int,
    @SerializedName("title") val title: String,
    @SerializedName("fileName") val fileName: String,
    @SerializedName("state") val state: CatalogIssueState,
)

/**
 * A locally stored preview issue as the web catalog lists it, like [IssueRecord].
 */
data class PreviewIssueRecord(
    @SerializedName("id") val id: String,
    @SerializedName("version") val version: Int,
    @SerializedName("title") val title: String,
    @SerializedName("fileName") val fileName: String,
    @SerializedName("state") val state: CatalogIssueState,
)

/**
 * The locally stored issues and preview issues, as the web catalog lists them.
 */
data class LocalIssueResults(
    @SerializedName("issues") val issues: List<IssueRecord>,
    @SerializedName("previewIssues") val previewIssues: List<PreviewIssueRecord>,
)
