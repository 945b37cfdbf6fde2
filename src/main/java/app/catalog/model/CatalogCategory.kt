/*
 * Holds one catalog category as a Gson-mapped record, with each property read from the JSON key
 * named in its annotation.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Only parentCategoryId and issues may be null, and issues defaults to null when omitted in Kotlin
 * code.
 */
data class CatalogCategory(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("parentCategoryId")
    val parentCategoryId: String?,
    @SerializedName("thumbnails")
    val thumbnails: Map<String, String>,
    @SerializedName("properties")
    val properties: Map<String, String>,
    @SerializedName("issues")
    val issues: app.catalog.model.Page<app.catalog.model.CatalogIssue>? = null
)
