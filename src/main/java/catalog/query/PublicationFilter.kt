/*
 * Publication condition in which every field defaults to Optional.Absent, so callers set only the
 * parts they need.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional

/**
 * andFilters and orFilters hold further PublicationFilter values, so conditions can nest to any
 * depth.
 */
data class PublicationFilter(
  val andFilters: Optional<List<PublicationFilter>?> = Optional.Absent,
  val orFilters: Optional<List<PublicationFilter>?> = Optional.Absent,
  val idFilter: Optional<StringFilter?> = Optional.Absent,
  val nameFilter: Optional<StringFilter?> = Optional.Absent,
  val typeFilter: Optional<PublicationTypeFilter?> = Optional.Absent,
  val languageFilter: Optional<StringFilter?> = Optional.Absent,
  val propertiesFilter: Optional<MapFilter?> = Optional.Absent,
  val issuesFilter: Optional<IssueListFilter?> = Optional.Absent
)
