/*
 * Holds one condition on a date, read and written through Gson.
 */
package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.DateOperation
import com.google.gson.annotations.SerializedName

/**
 * operation may be null and value is required, while negated defaults to false.
 */
data class DateFilter(
    @SerializedName("negated")
    val negated: Boolean = false,
    @SerializedName("operation")
    val operation: DateOperation?,
    @SerializedName("value")
    val value: String
)
