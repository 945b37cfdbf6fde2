package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.Direction
import com.raltalor.purple.android.catalog.graphql.PropertyValueType
import serialization.JsonField

/**
 * Sorts by the value of one properties key, read as valueType, in the given direction.
 */
data class PropertyComparator(
    @JsonField("direction")
    val direction: Direction,
    @JsonField("key")
    val key: String,
    @JsonField("valueType")
    val valueType: PropertyValueType
)
