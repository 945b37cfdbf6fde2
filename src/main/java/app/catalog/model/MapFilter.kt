/*
 * Filters on one key-value entry of a string map, using a StringOperation.
 */
package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.StringOperation
import com.google.gson.annotations.SerializedName

/**
 * Only operation is nullable; key and value are required, and negated defaults to false.
 */
data class MapFilter(
    @SerializedName("negated")
    val negated: Boolean = false,
    @SerializedName("operation")
    val operation: StringOperation?,
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: String
)
