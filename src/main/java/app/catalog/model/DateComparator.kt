package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.Direction
import serialization.JsonField

/**
 * Holds only a sort Direction for date ordering. It has no default, so the value must be set.
 */
data class DateComparator(
    @JsonField("direction")
    val direction: Direction
)
