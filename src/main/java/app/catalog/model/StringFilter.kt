/*
 * Describes a string match by operation and value, both nullable; negated defaults to false when
 * the constructor call omits it.
 */
package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.StringOperation
import com.google.gson.annotations.SerializedName

data class StringFilter constructor(
    @SerializedName("negated")
    val negated: Boolean = false,
    @SerializedName("operation")
    val operation: StringOperation?,
    @SerializedName("value")
    val value: String?,
)
