/*
 * Pairs a list operation with a StringFilter; value has no default, so every instance must supply
 * one.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional
import com.raltalor.purple.android.catalog.type.ListOperation

data class StringListContentFilter(
  val operation: Optional<ListOperation?> = Optional.Absent,
  val `value`: StringFilter,
)
