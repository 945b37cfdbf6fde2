/*
 * Immutable value holding one Direction, with data-class equality and copy.
 */
package catalog.query

import com.raltalor.purple.android.catalog.type.Direction

data class IntComparator(
  val direction: Direction
)
