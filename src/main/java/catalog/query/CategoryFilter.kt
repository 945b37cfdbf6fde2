/*
 * Builds a category filter in which each field defaults to Optional.Absent, so only the fields set
 * are sent; the and and or fields nest further CategoryFilter values.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional

data class CategoryFilter(
  val and: Optional<List<CategoryFilter>?> = Optional.Absent,
  val or: Optional<List<CategoryFilter>?> = Optional.Absent,
  val id: Optional<StringFilter?> = Optional.Absent,
  val parentCategoryId: Optional<StringFilter?> = Optional.Absent,
  val name: Optional<StringFilter?> = Optional.Absent,
  val properties: Optional<MapFilter?> = Optional.Absent,
  val issues: Optional<IssueListFilter?> = Optional.Absent,
)
