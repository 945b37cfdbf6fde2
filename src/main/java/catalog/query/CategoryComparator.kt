package catalog.query

import com.apollographql.apollo3.api.Optional

/**
 * Describes how to sort categories.
 */
data class CategoryComparator(
        val name: Optional<StringComparator?> = Optional.Absent,
        val property: Optional<PropertyComparator?> = Optional.Absent,
)
