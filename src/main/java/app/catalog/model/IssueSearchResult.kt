package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * A search result from searching for issues.
 *
 * Contains the [issue] found as well as any [pageHits] within the issue
 */
data class IssueSearchResult(
    @SerializedName("issue")
    val issue: DefaultCatalogIssue,
    @SerializedName("pageHits")
    val pageHits: List<PageHit>
)
