package app.catalog.model

import serialization.JsonField

/**
 * Recursive filter: AND and OR nest further PublicationProductFilter instances. type uses a
 * StringFilter, while purchased and hidden use BooleanFilter. All fields default to null.
 */
data class PublicationProductFilter(
    @JsonField("AND")
    val and: List<PublicationProductFilter>? = null,
    @JsonField("OR")
    val or: List<PublicationProductFilter>? = null,
    @JsonField("type")
    val type: StringFilter? = null,
    @JsonField("productId")
    val productId: StringFilter? = null,
    @JsonField("purchased")
    val purchased: BooleanFilter? = null,
    @JsonField("hidden")
    val hidden: BooleanFilter? = null,
    @JsonField("properties")
    val properties: MapFilter? = null
)
