package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.ListOperation
import serialization.JsonField

/**
 * Applies a string filter to list contents, using an optional list operation.
 */
data class StringListContentFilter constructor(
    @JsonField("operation")
    val operation: ListOperation?,
    @JsonField("value")
    val value: StringFilter
)
