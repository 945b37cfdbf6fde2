/*
 * Builds product queries as a tree: AND and OR hold further PublicationProductFilter values, and
 * every field defaults to null.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * type and productId match strings, purchased and hidden take BooleanFilter conditions, and
 * properties takes a MapFilter.
 */
data class PublicationProductFilter(
    @SerializedName("AND")
    val and: List<PublicationProductFilter>? = null,
    @SerializedName("OR")
    val or: List<PublicationProductFilter>? = null,
    @SerializedName("type")
    val type: StringFilter? = null,
    @SerializedName("productId")
    val productId: StringFilter? = null,
    @SerializedName("purchased")
    val purchased: BooleanFilter? = null,
    @SerializedName("hidden")
    val hidden: BooleanFilter? = null,
    @SerializedName("properties")
    val properties: MapFilter? = null
)
