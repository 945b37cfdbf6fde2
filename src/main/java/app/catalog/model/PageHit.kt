package app.catalog.model

import serialization.JsonField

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
    @JsonField("excerpt")
    val excerpt: String,
    @JsonField("pageIndex")
    val pageIndex: Int?,
    @JsonField("pageNumber")
    val pageNumber: Int?,
    @JsonField("pageLabel")
    val pageLabel: String?,
    @JsonField("pageTitle")
    val pageTitle: String?,
    @JsonField("elementAlias")
    val elementAlias: String?
)
