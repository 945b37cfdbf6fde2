/*
 * Gson-mapped product reply that returns issues, app subscriptions, and publication products as
 * three separate lists, each declared non-null in Kotlin.
 */
package app.catalog

import app.catalog.model.AppSubscription
import app.catalog.model.CatalogIssue
import app.catalog.model.PublicationProduct
import com.google.gson.annotations.SerializedName

data class GetProductsResult(
    @SerializedName("issues") val issues: List<CatalogIssue>,
    @SerializedName("subscriptions") val subscriptions: List<AppSubscription>,
    @SerializedName("publicationProducts") val publicationProducts: List<PublicationProduct>,
)
