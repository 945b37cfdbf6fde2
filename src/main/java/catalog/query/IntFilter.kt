/*
 * Integer condition whose value is always required, while negated and operation default to
 * Optional.Absent.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional
import com.raltalor.purple.android.catalog.type.IntOperation

data class IntFilter(
  val negated: Optional<Boolean?> = Optional.Absent,
  val operation: Optional<IntOperation?> = Optional.Absent,
  val value: Int
)
