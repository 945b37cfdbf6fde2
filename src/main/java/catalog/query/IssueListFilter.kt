/*
 * Filters an issue list by its content and size, optionally negated; any field left unset stays
 * Absent.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional

data class IssueListFilter(
  val negated: Optional<Boolean?> = Optional.Absent,
  val content: Optional<IssueListContentFilter?> = Optional.Absent,
  val size: Optional<IntFilter?> = Optional.Absent,
)
