package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.Direction
import serialization.JsonField

/**
 * Sort order for string values, given only by a direction.
 */
data class StringComparator constructor(
    @JsonField("direction")
    val direction: Direction
)
