package app.catalog.model

import serialization.JsonField

/**
 * Recursive filter: AND and OR hold nested PublicationFilter instances for grouped conditions.
 * Every field is optional and defaults to null.
 */
data class PublicationFilter(
    @JsonField("AND")
    val and: List<PublicationFilter>? = null,
    @JsonField("OR")
    val or: List<PublicationFilter>? = null,
    @JsonField("id")
    val id: StringFilter? = null,
    @JsonField("type")
    val type: PublicationTypeFilter? = null,
    @JsonField("language")
    val language: StringFilter? = null,
    @JsonField("properties")
    val properties: MapFilter? = null,
    @JsonField("issues")
    val issues: IssueListFilter? = null
)
