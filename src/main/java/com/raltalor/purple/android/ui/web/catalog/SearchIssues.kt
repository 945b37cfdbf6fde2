/*
 * Forwards a catalog search through the interface's catalog, passing the optional searchOptions
 * fields and the required filter, limit and cursor from searchParams as positional arguments. A
 * null searchOptions turns all four option arguments into null, and the resulting page is returned
 * as is.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.SearchParams
import app.catalog.model.IssueSearchResult
import app.catalog.model.Page
import app.catalog.model.SearchOptions

internal suspend fun searchIssues(
        jsi: CatalogJavaScriptInterface,
        phrase: String,
        searchOptions: SearchOptions?,
        searchParams: SearchParams
): Page<IssueSearchResult> {
    return with(jsi) {
        catalog().search(
                phrase,
                searchOptions?.findAll,
                searchOptions?.fuzzy,
                searchOptions?.sortPages,
                searchOptions?.sortBy,
                searchParams.filter,
                searchParams.limit,
                searchParams.cursor
        )
    }
}
