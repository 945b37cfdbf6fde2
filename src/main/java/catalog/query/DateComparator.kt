/*
 * Wraps a single required Direction value and has no optional fields.
 */
package catalog.query

import com.raltalor.purple.android.catalog.type.Direction

data class DateComparator(
    val direction: Direction
)
