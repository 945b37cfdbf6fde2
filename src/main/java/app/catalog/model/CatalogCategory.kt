package app.catalog.model

import serialization.JsonField

/**
 * A category of the catalog. Issues are null unless the response included them; parentCategoryId
 * is null for a top-level category.
 */
data class CatalogCategory(
    @JsonField("id")
    val id: String,
    @JsonField("name")
    val name: String,
    @JsonField("parentCategoryId")
    val parentCategoryId: String?,
    @JsonField("thumbnails")
    val thumbnails: Map<String, String>,
    @JsonField("properties")
    val properties: Map<String, String>,
    @JsonField("issues")
    val issues: app.catalog.model.Page<app.catalog.model.CatalogIssue>? = null
)
