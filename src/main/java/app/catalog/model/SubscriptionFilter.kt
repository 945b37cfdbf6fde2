/*
 * Gson-mapped subscription filter whose fields all default to null.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * The AND and OR lists hold this same type, so filters can nest into a tree of any depth alongside
 * the product, purchase, publication and property conditions.
 */
data class SubscriptionFilter(
  @SerializedName("AND") val and: List<SubscriptionFilter>? = null,
  @SerializedName("OR") val or: List<SubscriptionFilter>? = null,
  @SerializedName("productId") val productId: StringFilter? = null,
  @SerializedName("purchased") val purchased: BooleanFilter? = null,
  @SerializedName("publication") val publication: PublicationFilter? = null,
  @SerializedName("properties") val properties: MapFilter? = null
)
