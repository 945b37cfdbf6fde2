/*
 * Describes a preview of an issue. Its preview, lock, download, availability and free flags are
 * fixed values. Publication, download size, publication timestamp and cleanup exclusion are read
 * from `parentIssue`, so that property must be set before any of those getters is used.
 * `contentId` is built from `publicationId` and `id`. Equality uses id, version, page count,
 * content length, publication id and parent id. It ignores `name` and the page and download lists.
 */
package app.model

import app.model.api.IssueMetadata
import content.ContentIdParser
import kiosk.Issue

class PreviewIssue(
    override val id: String,
    override val name: String,
    override val version: Int,
    val numberOfPages: Int,
    val contentLength: Long,
    var publicationId: String,
    var parentIssueId: String? = null
) : BaseDatabaseEntity(), Issue {

    private val pages = mutableListOf<ContentBundle>()

    private val links = mutableListOf<ContentDownload>()

    /**
     * Reading `publication`, `downloadSize`, `publicationTimestamp` or `isExcludedFromCleanup`
     * before this is assigned throws `UninitializedPropertyAccessException`.
     */
    lateinit var parentIssue: Issue

    override val propertyMap: Map<String, String>
        get() = mapOf()

    /** The name the kiosk database stores the preview under. */
    val displayName: String
        get() = name

    override val publication: IssueMetadata
        get() = parentIssue.publication

    val bundleId: String?
        get() = null

    val checksum: String?
        get() = null

    /**
     * This is a read-only view of the same `links` list, not a copy, so it reflects later changes
     * to that list.
     */
    val contentDownloads: List<ContentDownload>
        get() = links

    val isDownloadable: Boolean
        get() = false

    override val downloadSize: Long
        get() = parentIssue.downloadSize

    val isAvailable: Boolean
        get() = true

    val isFree: Boolean
        get() = false

    /**
     * The id is recomputed on each read, so reassigning `publicationId` changes it at once.
     */
    override val contentId: String
        get() = ContentIdParser.toContentId(publicationId, id)

    override val alias: String?
        get() = null

    override val publicationTimestamp: Long
        get() = parentIssue.publicationTimestamp

    override val isPreview: Boolean
        get() = true

    override val isLocked: Boolean
        get() = false

    override val isExcludedFromCleanup: Boolean
        get() = parentIssue.isExcludedFromCleanup

    /**
     * Returns the backing list itself, so callers who add or remove pages change this issue
     * directly.
     */
    fun pageList(): MutableList<ContentBundle> {
        return pages
    }

    /**
     * `name` and the page and download lists are left out, so two previews that differ only in
     * those count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as PreviewIssue

        if (id != other.id) return false
        if (version != other.version) return false
        if (numberOfPages != other.numberOfPages) return false
        if (contentLength != other.contentLength) return false
        if (publicationId != other.publicationId) return false
        if (parentIssueId != other.parentIssueId) return false

        return true
    }

    /**
     * Uses the same six fields as `equals`. Because `publicationId` and `parentIssueId` are `var`,
     * changing them while the object is a hash key or set member changes its hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + version
        result = 31 * result + numberOfPages
        result = 31 * result + contentLength.hashCode()
        result = 31 * result + publicationId.hashCode()
        result = 31 * result + (parentIssueId?.hashCode() ?: 0)
        return result
    }

    companion object
}
