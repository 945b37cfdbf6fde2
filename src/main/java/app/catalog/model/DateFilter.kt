package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.DateOperation
import serialization.JsonField

/**
 * negated defaults to false. The date comes as a String, and operation is nullable yet has no
 * default.
 */
data class DateFilter(
    @JsonField("negated")
    val negated: Boolean = false,
    @JsonField("operation")
    val operation: DateOperation?,
    @JsonField("value")
    val value: String
)
