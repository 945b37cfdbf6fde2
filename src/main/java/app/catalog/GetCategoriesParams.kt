package app.catalog

import app.catalog.model.CategoryComparator
import app.catalog.model.CategoryFilter
import l6.c_2

/**
 * Nested issues are fetched only when includeIssues is true; issuesParams alone does not turn them
 * on.
 */
internal data class GetCategoriesParams(
    @c_2("categoryFilter") val categoryFilter: CategoryFilter? = null,
    @c_2("sort") val sort: List<CategoryComparator>? = null,
    @c_2("first") val first: Int? = null,
    @c_2("after") val after: String? = null,
    @c_2("includeIssues") val includeIssues: Boolean = false,
    @c_2("issuesParams") val issuesParams: GetIssuesParams? = null,
)
