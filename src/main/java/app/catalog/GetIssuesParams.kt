/*
 * Gson-mapped issue query with an optional filter, a sort list, and cursor paging, and the
 * category and publication queries nest it as issuesParams.
 */
package app.catalog

import app.catalog.model.IssueComparator
import app.catalog.model.IssueFilter
import com.google.gson.annotations.SerializedName

data class GetIssuesParams(
    @SerializedName("issueFilter") val issueFilter: IssueFilter? = null,
    @SerializedName("sort") val sort: List<IssueComparator>? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null
)
