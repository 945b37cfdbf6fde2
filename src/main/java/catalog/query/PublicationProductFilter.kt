package catalog.query

import com.apollographql.apollo3.api.Optional

/**
 * Absent fields are left out of the input, so an empty filter adds no constraint; AND and OR nest
 * further filters.
 */
data class PublicationProductFilter(
  val AND: Optional<List<PublicationProductFilter>?> = Optional.Absent,
  val OR: Optional<List<PublicationProductFilter>?> = Optional.Absent,
  val type: Optional<StringFilter?> = Optional.Absent,
  val productId: Optional<StringFilter?> = Optional.Absent,
  val purchased: Optional<BooleanFilter?> = Optional.Absent,
  val hidden: Optional<BooleanFilter?> = Optional.Absent,
  val properties: Optional<MapFilter?> = Optional.Absent
)
