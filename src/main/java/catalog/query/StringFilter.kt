/*
 * Matches a string by an operation and a value, optionally negated; any field left Absent is not
 * sent.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional
import com.raltalor.purple.android.catalog.type.StringOperation

data class StringFilter(
  val negated: Optional<Boolean?> = Optional.Absent,
  val operation: Optional<StringOperation?> = Optional.Absent,
  val `value`: Optional<String?> = Optional.Absent,
)
