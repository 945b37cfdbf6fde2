package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Each field is optional and defaults to null; the SerializedName names set the serialized keys.
 */
data class PublicationComparator(
    @SerializedName("index")
    val index: IntComparator? = null,
    @SerializedName("currentIssuePublicationDate")
    val currentIssuePublicationDate: DateComparator? = null,
    @SerializedName("property")
    val property: PropertyComparator? = null
)
