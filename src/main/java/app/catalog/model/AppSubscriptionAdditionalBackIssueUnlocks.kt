/*
 * Serves as AppSubscription.additionalUnlocks, pairing an Int count with a unit value read from
 * the count and unit keys.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.type.AppSubscriptionAdditionalBackIssueUnlocksUnit

data class AppSubscriptionAdditionalBackIssueUnlocks(
    @SerializedName("count")
    val count: Int,
    @SerializedName("unit")
    val unit: AppSubscriptionAdditionalBackIssueUnlocksUnit,
)
