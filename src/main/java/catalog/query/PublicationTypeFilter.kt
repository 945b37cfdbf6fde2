/*
 * Filters on publication type; both fields default to Optional.Absent, so an unset field is left
 * out of the request rather than sent as null.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional
import com.raltalor.purple.android.catalog.type.PublicationType

data class PublicationTypeFilter(
        val negated: Optional<Boolean?> = Optional.Absent,
        val value: Optional<PublicationType?> = Optional.Absent,
)
