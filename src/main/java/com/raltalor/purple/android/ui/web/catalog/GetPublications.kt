/*
 * Decodes a JSON parameter string into GetPublicationsParams and forwards its filter, sort, paging
 * and issue options to loadPublications, returning that call's result as Any?.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.ui.web.parseAs
import app.catalog.GetPublicationsParams
import kotlinx.coroutines.withContext

internal suspend fun CatalogJavaScriptInterface.fetchPublications(params: String): Any? {
    // Unparseable JSON falls back to the default parameters
    val fetchParams = parseAs<GetPublicationsParams>(params) ?: GetPublicationsParams()
    return with(fetchParams) {
        // The query runs on the IO dispatcher from dispatcherProvider; the caller suspends until
        // it returns.
        withContext(dispatcherProvider.io) {
            loadPublications(
                publicationFilter = publicationFilter,
                comparatorList = sort,
                first = first,
                after = after,
                filterPurchasable = includeIssues,
                issuesParams = issuesParams
            )
        }
    }
}
