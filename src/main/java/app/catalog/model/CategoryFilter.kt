/*
 * Models a category query as a tree that Gson can serialize: AND and OR hold nested CategoryFilter
 * values, and every field defaults to null, so callers set only the conditions they need.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class CategoryFilter(
    @SerializedName("AND")
    val and: List<CategoryFilter>? = null,
    @SerializedName("OR")
    val or: List<CategoryFilter>? = null,
    @SerializedName("id")
    val id: StringFilter? = null,
    @SerializedName("parentCategoryId")
    val parentCategoryId: StringFilter? = null,
    @SerializedName("name")
    val name: StringFilter? = null,
    @SerializedName("properties")
    val properties: MapFilter? = null,
    @SerializedName("issues")
    val issues: IssueListFilter? = null
)
