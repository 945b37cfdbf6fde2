/*
 * A catalog issue record that derives its content id from its publication id and issue id and
 * works out whether it is locked from its purchase flags. Bundles, assets and purchase options are
 * carried as given; the preview issue defaults to null and the cleanup and sharing flags to false.
 */
package kiosk

import app.model.ContentBundle
import app.model.ContentDownload
import app.model.PreviewIssue
import app.model.api.IssueMetadata
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import content.ContentIdParser

/**
 * A full issue of the catalog: its purchase state and the bundles and assets its content is
 * downloaded from.
 */
data class IssueInfo(
    override val id: String,
    override val version: Int,
    override val name: String,
    override val alias: String?,
    val productId: String?,
    override val publication: IssueMetadata,
    override val propertyMap: Map<String, String>,
    override val downloadSize: Long,
    override val publicationTimestamp: Long,
    val purchasable: Boolean,
    val isPurchased: Boolean,
    val purchaseOptions: Set<CatalogPurchaseOption>,
    val contentBundles: List<ContentBundle>,
    val assets: List<ContentDownload>,
    val previewIssue: PreviewIssue? = null,
    override val isExcludedFromCleanup: Boolean = false,
    override val isForceContentSharingEnabled: Boolean = false,
    override val isContentShareIconDisabled: Boolean = false,
) : Issue {

    /**
     * Computed on every read rather than stored, so a copy with another id or publication gets a
     * matching content id.
     */
    override val contentId: String
        get() = ContentIdParser.toContentId(publication.id, id)

    override val isPreview: Boolean
        get() = false

    /**
     * Locked only when purchasable and not yet bought: purchasable=true, isPurchased=false gives
     * true, while purchasable=false gives false whatever isPurchased holds.
     */
    override val isLocked: Boolean
        get() = purchasable && !isPurchased
}
