package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.StringOperation
import serialization.JsonField

/**
 * Matches a key of a properties map by value using operation; negated inverts the match.
 */
data class MapFilter(
    @JsonField("negated")
    val negated: Boolean = false,
    @JsonField("operation")
    val operation: StringOperation?,
    @JsonField("key")
    val key: String,
    @JsonField("value")
    val value: String
)
