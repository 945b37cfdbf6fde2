/*
 * Groups three optional comparators, by index, publicationDate or property, each null unless set.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class IssueComparator(
    @SerializedName("index")
    val index: IntComparator? = null,
    @SerializedName("publicationDate")
    val publicationDate: DateComparator? = null,
    @SerializedName("property")
    val property: PropertyComparator? = null,
)
