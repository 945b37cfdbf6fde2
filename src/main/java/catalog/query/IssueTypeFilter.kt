/*
 * Both fields default to Absent, and when they are present neither may be null, unlike in
 * DateFilter.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional
import com.raltalor.purple.android.catalog.type.IssueType

data class IssueTypeFilter(
    val negated: Optional<Boolean> = Optional.Absent,
    val value: Optional<IssueType> = Optional.Absent
)
