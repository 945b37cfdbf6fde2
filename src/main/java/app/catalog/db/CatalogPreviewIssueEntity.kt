/*
 * Holds a stored preview together with its issue, and answers the Issue interface partly from its
 * own fields and partly from that issue. Its name and publication time come from the issue, while
 * its id, version, size and contents are its own.
 */
package app.catalog.db

import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType
import content.ContentIdParser
import kiosk.Issue

/**
 * The preview of an issue as the catalog database stores it (table `preview_issues`), together with its
 * publication, its issue and its own contents.
 */
data class CatalogPreviewIssueEntity(
    override val id: String,
    override val version: Int,
    val contentLength: Long,
    val issueId: String,
    val publicationId: String,
    override val publication: CatalogPublicationEntity,
    val issue: CatalogIssueEntity,
    val contents: List<CatalogIssueContent>,
) : Issue {

    /** The content bundles (the pages) of the preview. */
    val pages: List<CatalogIssueContent>
        get() = contents.filter { it.type == CatalogIssueContentType.CONTENT_BUNDLE }

    /**
     * Built from this preview's own id, not from issueId.
     */
    override val contentId: String
        get() = ContentIdParser.toContentId(publicationId, id)

    /**
     * The name and the publication time both come from the issue the preview belongs to.
     */
    override val name: String
        get() = issue.name

    /**
     * A preview has no alias and no properties of its own.
     */
    override val alias: String?
        get() = null

    override val propertyMap: Map<String, String>
        get() = mapOf()

    override val downloadSize: Long
        get() = contentLength

    override val publicationTimestamp: Long
        get() = issue.publicationDate

    override val isPreview: Boolean
        get() = true

    /**
     * A preview is never locked, whatever the purchase state of its issue.
     */
    override val isLocked: Boolean
        get() = false

    override val isExcludedFromCleanup: Boolean
        get() = false
}
