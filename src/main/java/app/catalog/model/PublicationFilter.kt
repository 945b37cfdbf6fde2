/*
 * Models a publication query as a tree: AND and OR nest further PublicationFilter values, and each
 * field defaults to null.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * type takes a PublicationTypeFilter rather than a StringFilter, and issues applies an
 * IssueListFilter.
 */
data class PublicationFilter(
    @SerializedName("AND")
    val and: List<PublicationFilter>? = null,
    @SerializedName("OR")
    val or: List<PublicationFilter>? = null,
    @SerializedName("id")
    val id: StringFilter? = null,
    @SerializedName("type")
    val type: PublicationTypeFilter? = null,
    @SerializedName("language")
    val language: StringFilter? = null,
    @SerializedName("properties")
    val properties: MapFilter? = null,
    @SerializedName("issues")
    val issues: IssueListFilter? = null
)
