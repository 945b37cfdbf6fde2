/*
 * Decodes a JSON parameter string into GetSubscriptionsParams and asks the repository for
 * subscriptions on the IO dispatcher, returning its result unchanged.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.ui.web.parseAs
import app.catalog.GetSubscriptionsParams
import kotlinx.coroutines.withContext

internal suspend fun CatalogJavaScriptInterface.fetchSubscriptions(params: String): Any? {
    // Unparseable JSON falls back to the default parameters
    val fetchParams = parseAs<GetSubscriptionsParams>(params) ?: GetSubscriptionsParams()
    return with(fetchParams) {
        withContext(dispatcherProvider.io) {
            // Paging maps first to count and after to offset.
            repository.getSubscriptions(
                subscriptionFilter = subscriptionFilter,
                count = first,
                offset = after
            )
        }
    }
}
