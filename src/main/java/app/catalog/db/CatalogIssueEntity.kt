package app.catalog.db

import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.kiosk.purple.model.IssueType

/**
 * An issue as the catalog database stores it (table `issues`), together with its publication and its
 * contents. Dates are epoch milliseconds.
 */
data class CatalogIssueEntity(
    val id: String,
    val version: Int,
    val name: String,
    val alias: String?,
    val externalIssueId: String?,
    val type: IssueType,
    val contentLength: Long,
    val publicationDate: Long,
    val purchased: Boolean,
    val purchasable: Boolean,
    val purchaseOptions: Set<CatalogPurchaseOption>,
    val productId: String?,
    val publicationId: String,
    val comingSoon: Boolean,
    val deleteOnLogout: Boolean,
    val forceContentPageShareEnabled: Boolean,
    val contentShareIconDisabled: Boolean,
    val properties: Map<String, String>,
    val publication: CatalogPublicationEntity,
    val contents: List<CatalogIssueContent>,
)
