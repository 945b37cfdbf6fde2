package catalog.query

import com.apollographql.apollo3.api.Optional

/**
 * Absent fields are left out of the serialized input entirely, so only the set fields constrain
 * the query; AND and OR nest further filters.
 */
data class PublicationFilter(
  val AND: Optional<List<PublicationFilter>?> = Optional.Absent,
  val OR: Optional<List<PublicationFilter>?> = Optional.Absent,
  val id: Optional<StringFilter?> = Optional.Absent,
  val name: Optional<StringFilter?> = Optional.Absent,
  val type: Optional<PublicationTypeFilter?> = Optional.Absent,
  val language: Optional<StringFilter?> = Optional.Absent,
  val properties: Optional<MapFilter?> = Optional.Absent,
  val issues: Optional<IssueListFilter?> = Optional.Absent
)
