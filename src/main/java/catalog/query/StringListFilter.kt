/*
 * Filters a string list by content, size and negation, using StringListContentFilter for the
 * content.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional

data class StringListFilter(
  val negated: Optional<Boolean?> = Optional.Absent,
  val content: Optional<StringListContentFilter?> = Optional.Absent,
  val size: Optional<IntFilter?> = Optional.Absent,
)
