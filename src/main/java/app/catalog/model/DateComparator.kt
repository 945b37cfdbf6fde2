/*
 * Names the Direction used when comparing a date.
 */
package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.Direction
import com.google.gson.annotations.SerializedName

data class DateComparator(
    @SerializedName("direction")
    val direction: Direction
)
