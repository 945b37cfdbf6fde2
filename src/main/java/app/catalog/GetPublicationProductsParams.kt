package app.catalog

import app.catalog.model.IssueFilter
import app.catalog.model.PublicationProductFilter
import l6.c_2

/**
 * maxUnlockableIssues and unlockableIssuesFilter shape the unlockable issues listed per product;
 * first and after page the products.
 */
internal data class GetPublicationProductsParams(
    @c_2("publicationProductFilter") val publicationProductFilter: PublicationProductFilter? = null,
    @c_2("maxUnlockableIssues") val maxUnlockableIssues: Int? = null,
    @c_2("unlockableIssuesFilter") val unlockableIssuesFilter: IssueFilter? = null,
    @c_2("first") val first: Int? = null,
    @c_2("after") val after: String? = null,
)
