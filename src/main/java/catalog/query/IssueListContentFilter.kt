package catalog.query

import com.apollographql.apollo3.api.Optional
import com.raltalor.purple.android.catalog.type.ListOperation

/**
 * Applies a list operation to an issue filter.
 */
data class IssueListContentFilter(
        val operation: Optional<ListOperation?> = Optional.Absent,
        val `value`: IssueFilter,
)
