/*
 * Matches on a required key and a required value; negated and operation may be left out, but when
 * negated is present it cannot be null.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional
import com.raltalor.purple.android.catalog.type.StringOperation

data class MapFilter(
    val negated: Optional<Boolean> = Optional.Absent,
    val operation: Optional<StringOperation?> = Optional.Absent,
    val key: String,
    val value: String
)
