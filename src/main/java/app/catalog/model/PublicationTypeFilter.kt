package app.catalog.model

import com.raltalor.purple.android.catalog.db.catalog.PublicationType
import serialization.JsonField

/**
 * Filters by publication type; when negated is true, the match is inverted to exclude that type.
 */
data class PublicationTypeFilter constructor(
    @JsonField("negated")
    val negated: Boolean = false,
    @JsonField("value")
    val value: PublicationType,
)
