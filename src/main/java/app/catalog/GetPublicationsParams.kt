package app.catalog

import app.catalog.model.PublicationComparator
import app.catalog.model.PublicationFilter
import l6.c_2

/**
 * Same paging as the issue query; nested issues need includeIssues true, and issuesParams then
 * shapes them.
 */
internal data class GetPublicationsParams(
    @c_2("publicationFilter") val publicationFilter: PublicationFilter? = null,
    @c_2("sort") val sort: List<PublicationComparator>? = null,
    @c_2("first") val first: Int? = null,
    @c_2("after") val after: String? = null,
    @c_2("includeIssues") val includeIssues: Boolean = false,
    @c_2("issuesParams") val issuesParams: GetIssuesParams? = null,
)
