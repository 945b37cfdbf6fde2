package catalog.query

import com.apollographql.apollo3.api.Optional

/**
 * Sort input with three optional criteria (index, current issue publication date, property), each
 * left out of the request while Absent.
 */
data class PublicationComparator(
    val index: Optional<IntComparator?> = Optional.Absent,
    val currentIssuePublicationDate: Optional<DateComparator?> = Optional.Absent,
    val property: Optional<PropertyComparator?> = Optional.Absent,
)
