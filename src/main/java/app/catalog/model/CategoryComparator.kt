/*
 * Describes how categories are compared, by name or by a property.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null.
 */
data class CategoryComparator(
    @SerializedName("name")
    val name: StringComparator? = null,
    @SerializedName("property")
    val property: PropertyComparator? = null
)
