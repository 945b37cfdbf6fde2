/*
 * Product condition in which every field defaults to Optional.Absent, so a call with no arguments
 * sets nothing.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional

/**
 * andFilters and orFilters hold further PublicationProductFilter values, so conditions can be
 * grouped.
 */
data class PublicationProductFilter(
  val andFilters: Optional<List<PublicationProductFilter>?> = Optional.Absent,
  val orFilters: Optional<List<PublicationProductFilter>?> = Optional.Absent,
  val typeFilter: Optional<StringFilter?> = Optional.Absent,
  val productIdFilter: Optional<StringFilter?> = Optional.Absent,
  val purchasedFilter: Optional<BooleanFilter?> = Optional.Absent,
  val hiddenFilter: Optional<BooleanFilter?> = Optional.Absent,
  val propertiesFilter: Optional<MapFilter?> = Optional.Absent
)
