/*
 * Gson-mapped publication product query with a product filter and cursor paging, along with a cap
 * on the issues listed as unlockable and a filter for them.
 */
package app.catalog

import app.catalog.model.IssueFilter
import app.catalog.model.PublicationProductFilter
import com.google.gson.annotations.SerializedName

internal data class GetPublicationProductsParams(
    @SerializedName("publicationProductFilter") val publicationProductFilter: PublicationProductFilter? = null,
    @SerializedName("maxUnlockableIssues") val maxUnlockableIssues: Int? = null,
    @SerializedName("unlockableIssuesFilter") val unlockableIssuesFilter: IssueFilter? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null,
)
