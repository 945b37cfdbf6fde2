/*
 * Sort criterion holding only a direction; unlike the Optional inputs nearby, the direction is
 * required and has no default.
 */
package catalog.query

import com.raltalor.purple.android.catalog.type.Direction

data class StringComparator(
    val direction: Direction,
)
