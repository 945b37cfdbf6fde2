package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.StringOperation
import serialization.JsonField

/**
 * String filter; negated defaults to false, and operation and value may both be null.
 */
data class StringFilter constructor(
    @JsonField("negated")
    val negated: Boolean = false,
    @JsonField("operation")
    val operation: StringOperation?,
    @JsonField("value")
    val value: String?,
)
