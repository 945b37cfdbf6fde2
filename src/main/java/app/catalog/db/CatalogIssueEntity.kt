/*
 * Holds one stored catalog issue with its publication and contents, and presents it through the
 * Issue interface by mapping its stored fields onto that interface's properties. Most overrides
 * read a field directly. contentId combines the publication id with the issue id, and the lock
 * state follows from whether the issue is purchasable and whether it was purchased.
 */
package app.catalog.db

import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType
import com.raltalor.purple.android.kiosk.purple.model.IssueType
import content.ContentIdParser
import kiosk.Issue

/**
 * An issue as the catalog database stores it (table `issues`), together with its publication and its
 * contents. Dates are epoch milliseconds. As a locally stored [Issue], it is what the synchronizer and the
 * kiosk manager delete.
 */
data class CatalogIssueEntity(
    override val id: String,
    override val version: Int,
    override val name: String,
    override val alias: String?,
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
    override val publication: CatalogPublicationEntity,
    val contents: List<CatalogIssueContent>,
) : Issue {

    /** The preview that came with the issue's details from the catalog; not stored with the issue. */
    var previewIssue: CatalogPreviewIssueEntity? = null

    /** The content bundles (the pages) of the issue. */
    val pages: List<CatalogIssueContent>
        get() = contents.filter { it.type == CatalogIssueContentType.CONTENT_BUNDLE }

    /** Free or bought issues may be downloaded. */
    val isDownloadable: Boolean
        get() = !purchasable || purchased

    /**
     * Built by ContentIdParser from the publicationId field and this issue's id, not from the
     * publication entity.
     */
    override val contentId: String
        get() = ContentIdParser.toContentId(publicationId, id)

    override val propertyMap: Map<String, String>
        get() = properties

    /**
     * The stored content length is the size reported for the download.
     */
    override val downloadSize: Long
        get() = contentLength

    override val publicationTimestamp: Long
        get() = publicationDate

    /**
     * A full issue is never a preview; previews are CatalogPreviewIssueEntity.
     */
    override val isPreview: Boolean
        get() = false

    /**
     * Always the negation of isDownloadable: for example, purchasable and not purchased gives
     * locked and not downloadable, while a free issue is never locked.
     */
    override val isLocked: Boolean
        get() = purchasable && !purchased

    /**
     * Stored catalog issues are never excluded from cleanup.
     */
    override val isExcludedFromCleanup: Boolean
        get() = false

    override val isForceContentSharingEnabled: Boolean
        get() = forceContentPageShareEnabled

    override val isContentShareIconDisabled: Boolean
        get() = contentShareIconDisabled
}
