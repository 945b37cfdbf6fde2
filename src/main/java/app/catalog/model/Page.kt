package app.catalog.model

import serialization.JsonField

/**
 * One page of a paged result. Pass cursor to continue while hasNextPage holds.
 */
data class Page<T>(
    @JsonField("hasNextPage")
    val hasNextPage: Boolean,
    @JsonField("totalCount")
    val totalCount: Int,
    @JsonField("cursor")
    val cursor: String,
    @JsonField("nodes")
    val nodes: List<T>
)
