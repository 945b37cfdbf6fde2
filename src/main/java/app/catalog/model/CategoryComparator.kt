package app.catalog.model

import serialization.JsonField

/**
 * Sorts categories by name or by a property; both default to null.
 */
data class CategoryComparator(
    @JsonField("name")
    val name: SortDirection? = null,
    @JsonField("property")
    val property: PropertyComparator? = null
)
