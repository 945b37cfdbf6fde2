/*
 * Orders items by the value stored under one property key.
 */
package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.Direction
import com.raltalor.purple.android.catalog.graphql.PropertyValueType
import com.google.gson.annotations.SerializedName

/**
 * All three fields are required; valueType gives the type used to read that value, and direction
 * sets the order.
 */
data class PropertyComparator(
    @SerializedName("direction")
    val direction: Direction,
    @SerializedName("key")
    val key: String,
    @SerializedName("valueType")
    val valueType: PropertyValueType
)
