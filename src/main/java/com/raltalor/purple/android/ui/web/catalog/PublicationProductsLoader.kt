/*
 * Loads one page of publication products, taking filter and paging options from a raw params
 * string, with defaults when that string yields nothing.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.GetPublicationProductsParams
import app.catalog.model.Page
import app.catalog.model.PublicationProduct
import com.raltalor.purple.android.ui.web.parseAs
import kotlinx.coroutines.withContext

suspend fun CatalogJavaScriptInterface.loadPublicationProducts(params: String?): Page<PublicationProduct> {
    // A null parse result falls back to default params instead of failing the request.
    val publicationProductsParams = parseAs<GetPublicationProductsParams>(params)
        ?: GetPublicationProductsParams()

    // The repository query runs on the IO dispatcher, and the caller resumes with the returned
    // page.
    return withContext(dispatcherProvider.io) {
        repository.getPublicationProducts(
            publicationProductsParams.publicationProductFilter,
            publicationProductsParams.maxUnlockableIssues,
            publicationProductsParams.unlockableIssuesFilter,
            publicationProductsParams.first,
            publicationProductsParams.after
        )
    }
}
