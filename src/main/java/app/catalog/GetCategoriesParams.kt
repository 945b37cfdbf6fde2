/*
 * Gson-mapped category query with an optional filter, a sort list, and cursor paging, where first
 * gives the page size and after gives the cursor.
 */
package app.catalog

import app.catalog.model.CategoryComparator
import app.catalog.model.CategoryFilter
import com.google.gson.annotations.SerializedName

/**
 * When includeIssues is true, issuesParams supplies the nested issue query, and includeIssues
 * defaults to false.
 */
internal data class GetCategoriesParams(
    @SerializedName("categoryFilter") val categoryFilter: CategoryFilter? = null,
    @SerializedName("sort") val sort: List<CategoryComparator>? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null,
    @SerializedName("includeIssues") val includeIssues: Boolean = false,
    @SerializedName("issuesParams") val issuesParams: GetIssuesParams? = null,
)
