package app.catalog.model

import serialization.JsonField

/**
 * Each field is optional and defaults to null; the JsonField names set the serialized keys.
 */
data class PublicationComparator(
    @JsonField("index")
    val index: IntComparator? = null,
    @JsonField("currentIssuePublicationDate")
    val currentIssuePublicationDate: DateComparator? = null,
    @JsonField("property")
    val property: PropertyComparator? = null
)
