package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.SearchResultSortCriteria
import serialization.JsonField

/**
 * Search options; every field defaults to null, so callers set only what they need.
 */
data class SearchOptions constructor(
    @JsonField("fuzzy")
    val fuzzy: Boolean? = null,
    @JsonField("sortPages")
    val sortPages: Boolean? = null,
    @JsonField("findAll")
    val findAll: Boolean? = null,
    @JsonField("sortBy")
    val sortBy: SearchResultSortCriteria? = null,
)
