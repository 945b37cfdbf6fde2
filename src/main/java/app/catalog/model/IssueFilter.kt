/*
 * Describes issue selection criteria as a tree, because the AND and OR keys hold lists of further
 * IssueFilter objects that can nest to any depth. Every field defaults to null, so a caller sets
 * only the criteria it needs with named arguments, for example IssueFilter(purchased =
 * BooleanFilter(true)). The leaf fields reuse the string, date, boolean, map and list filter
 * types.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class IssueFilter(
    @SerializedName("AND")
    val and: List<IssueFilter>? = null,
    @SerializedName("OR")
    val or: List<IssueFilter>? = null,
    @SerializedName("id")
    val id: StringFilter? = null,
    @SerializedName("alias")
    val alias: StringFilter? = null,
    @SerializedName("externalIssueId")
    val externalIssueId: StringFilter? = null,
    @SerializedName("type")
    val type: IssueTypeFilter? = null,
    @SerializedName("publicationDate")
    val publicationDate: DateFilter? = null,
    @SerializedName("purchasable")
    val purchasable: BooleanFilter? = null,
    @SerializedName("productId")
    val productId: StringFilter? = null,
    @SerializedName("purchased")
    val purchased: BooleanFilter? = null,
    @SerializedName("publication")
    val publication: PublicationFilter? = null,
    @SerializedName("properties")
    val properties: MapFilter? = null,
    @SerializedName("categories")
    val categories: StringListFilter? = null,
    @SerializedName("tags")
    val tags: StringListFilter? = null,
)
