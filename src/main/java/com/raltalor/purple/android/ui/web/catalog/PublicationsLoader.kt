/*
 * Forwards a publications page query to the repository, unpacking the nested issue options into
 * separate arguments.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.GetIssuesParams
import app.catalog.model.CatalogPublication
import app.catalog.model.Page
import app.catalog.model.PublicationComparator
import app.catalog.model.PublicationFilter

suspend fun CatalogJavaScriptInterface.loadPublications(
    publicationFilter: PublicationFilter?,
    comparatorList: List<PublicationComparator>?,
    first: Int?,
    after: String?,
    filterPurchasable: Boolean,
    issuesParams: GetIssuesParams?
): Page<CatalogPublication> {
    // With no issuesParams, all four issue options become null and are passed on as null.
    val issueFilter = issuesParams?.issueFilter
    val issueSort = issuesParams?.sort
    val issuesFirst = issuesParams?.first
    val issuesAfter = issuesParams?.after

    // Argument order must match the repository call: first and after apply to publications, while
    // issuesFirst and issuesAfter come from the issue options.
    return repository.getPublications(
        publicationFilter,
        comparatorList,
        first,
        after,
        filterPurchasable,
        issueFilter,
        issueSort,
        issuesFirst,
        issuesAfter
    )
}
