/*
 * Sort input naming a property key, the PropertyValueType of its values and a Direction, all
 * required.
 */
package catalog.query

import com.raltalor.purple.android.catalog.type.Direction
import com.raltalor.purple.android.catalog.type.PropertyValueType

data class PropertyComparator(
    val direction: Direction,
    val key: String,
    val valueType: PropertyValueType,
)
