/*
 * Gson-mapped publication query with an optional filter, a sort list, and cursor paging through
 * first and after.
 */
package app.catalog

import app.catalog.model.PublicationComparator
import app.catalog.model.PublicationFilter
import com.google.gson.annotations.SerializedName

/**
 * issuesParams is the nested issue query that applies when includeIssues is true, and
 * includeIssues defaults to false.
 */
internal data class GetPublicationsParams(
    @SerializedName("publicationFilter") val publicationFilter: PublicationFilter? = null,
    @SerializedName("sort") val sort: List<PublicationComparator>? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null,
    @SerializedName("includeIssues") val includeIssues: Boolean = false,
    @SerializedName("issuesParams") val issuesParams: GetIssuesParams? = null,
)
