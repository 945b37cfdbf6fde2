/*
 * Wraps one Boolean under the value key; IssueFilter uses it twice.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class BooleanFilter(
    @SerializedName("value")
    val value: Boolean,
)
