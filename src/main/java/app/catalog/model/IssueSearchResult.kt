package app.catalog.model

import serialization.JsonField

/**
 * A search result from searching for issues.
 *
 * Contains the [issue] found as well as any [pageHits] within the issue
 */
data class IssueSearchResult(
    @JsonField("issue")
    val issue: CatalogIssue2,
    @JsonField("pageHits")
    val pageHits: List<PageHit>
)
