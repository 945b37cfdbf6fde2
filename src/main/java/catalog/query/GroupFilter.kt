package catalog.query

import com.apollographql.apollo3.api.Optional

/**
 * Filter for category groups; every field defaults to Absent.
 */
data class GroupFilter(
    val AND: Optional<List<GroupFilter>?> = Optional.Absent,
    val OR: Optional<List<GroupFilter>?> = Optional.Absent,
    val parentId: Optional<StringFilter?> = Optional.Absent,
    val root: Optional<BooleanFilter?> = Optional.Absent,
    val publication: Optional<PublicationFilter?> = Optional.Absent,
    val properties: Optional<MapFilter?> = Optional.Absent,
)
