/*
 * Filter input whose value string is required; negated and operation are left out unless set, and
 * either may be sent as an explicit null.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional
import com.raltalor.purple.android.catalog.type.DateOperation

data class DateFilter(
    val negated: Optional<Boolean?> = Optional.Absent,
    val operation: Optional<DateOperation?> = Optional.Absent,
    val value: String
)
