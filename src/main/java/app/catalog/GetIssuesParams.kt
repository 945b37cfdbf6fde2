package app.catalog

import app.catalog.model.IssueComparator
import app.catalog.model.IssueFilter
import l6.c_2

/**
 * The first and after fields page results: at most first items, starting past the after cursor.
 */
internal data class GetIssuesParams(
    @c_2("issueFilter") val issueFilter: IssueFilter? = null,
    @c_2("sort") val sort: List<IssueComparator>? = null,
    @c_2("first") val first: Int? = null,
    @c_2("after") val after: String? = null
)
