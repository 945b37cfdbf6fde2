package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * The hit of a page. Includes an excerpt from the hit page and meta information.
 *
 * @property excerpt an excerpt of the hit
 * @property pageIndex the index of the page
 * @property pageNumber the page number
 * @property pageTitle the title of the page
 * @property elementAlias the elementAlias of the hit
 */
data class PageHit(
    @SerializedName("excerpt")
    val excerpt: String,
    @SerializedName("pageIndex")
    val pageIndex: Int?,
    @SerializedName("pageNumber")
    val pageNumber: Int?,
    @SerializedName("pageLabel")
    val pageLabel: String?,
    @SerializedName("pageTitle")
    val pageTitle: String?,
    @SerializedName("elementAlias")
    val elementAlias: String?
)
