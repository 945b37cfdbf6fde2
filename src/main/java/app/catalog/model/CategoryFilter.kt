package app.catalog.model

import serialization.JsonField

/**
 * Recursive filter: AND and OR hold nested CategoryFilter instances, so conditions can be grouped
 * to any depth. Every field defaults to null.
 */
data class CategoryFilter(
    @JsonField("AND")
    val and: List<CategoryFilter>? = null,
    @JsonField("OR")
    val or: List<CategoryFilter>? = null,
    @JsonField("id")
    val id: StringFilter? = null,
    @JsonField("parentCategoryId")
    val parentCategoryId: StringFilter? = null,
    @JsonField("name")
    val name: StringFilter? = null,
    @JsonField("properties")
    val properties: MapFilter? = null,
    @JsonField("issues")
    val issues: IssueListFilter? = null
)
