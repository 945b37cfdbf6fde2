package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Filter for category groups: nested AND/OR groups, the parent category, whether the group is a root, its
 * publication and a property.
 */
data class GroupFilter(
    @SerializedName("AND")
    val and: List<GroupFilter>? = null,
    @SerializedName("OR")
    val or: List<GroupFilter>? = null,
    @SerializedName("parentId")
    val parentId: StringFilter? = null,
    @SerializedName("root")
    val root: BooleanFilter? = null,
    @SerializedName("publication")
    val publication: PublicationFilter? = null,
    @SerializedName("properties")
    val properties: MapFilter? = null,
)
