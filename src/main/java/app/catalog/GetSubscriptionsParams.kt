/*
 * Gson-mapped subscription query with an optional filter and cursor paging, where first gives the
 * page size and after gives the cursor.
 */
package app.catalog

import app.catalog.model.SubscriptionFilter
import com.google.gson.annotations.SerializedName

internal data class GetSubscriptionsParams(
    @SerializedName("subscriptionFilter") val subscriptionFilter: SubscriptionFilter? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null
)
