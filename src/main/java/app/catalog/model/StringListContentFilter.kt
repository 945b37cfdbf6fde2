/*
 * Pairs a nullable list operation with a required StringFilter, mapped to the JSON keys operation
 * and value.
 */
package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.ListOperation
import com.google.gson.annotations.SerializedName

data class StringListContentFilter constructor(
    @SerializedName("operation")
    val operation: ListOperation?,
    @SerializedName("value")
    val value: StringFilter
)
