package catalog.query

import com.apollographql.apollo3.api.Optional

/**
 * Describes how to sort issues.
 */
data class IssueComparator(
        val index: Optional<IntComparator?> = Optional.Absent,
        val publicationDate: Optional<DateComparator?> = Optional.Absent,
        val property: Optional<PropertyComparator?> = Optional.Absent,
)
