package app.catalog

import app.catalog.model.SubscriptionFilter
import l6.c_2

/**
 * Paging uses first as the page size and after as the cursor.
 */
internal data class GetSubscriptionsParams(
    @c_2("subscriptionFilter") val subscriptionFilter: SubscriptionFilter? = null,
    @c_2("first") val first: Int? = null,
    @c_2("after") val after: String? = null
)
