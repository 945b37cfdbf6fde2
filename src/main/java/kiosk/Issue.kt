/*
 * The common view of kiosk issues, full or preview, shared by catalog, reader and cleanup code.
 * Identity, version, name, publication and property map describe the issue; size and timestamp
 * give its download and date; the boolean flags steer purchase, cleanup and sharing. The two
 * sharing flags default to false, so an implementation that does not override them neither forces
 * sharing nor hides the icon.
 */
package kiosk

import app.model.api.IssueMetadata

/**
 * An issue of the kiosk as the app handles it: a full issue ([IssueInfo]) or the preview of one
 * ([app.model.PreviewIssue]).
 */
interface Issue {
    /**
     * The issue's own id; IssueInfo combines it with the publication id to form contentId.
     */
    val id: String

    /** The id of the issue's content package, built by [content.ContentIdParser.toContentId]. */
    val contentId: String

    val version: Int

    val name: String

    val alias: String?

    /** The publication the issue belongs to. */
    val publication: IssueMetadata

    val propertyMap: Map<String, String>

    /** Bytes to download for the issue's content. */
    val downloadSize: Long

    /** Publication date in milliseconds. */
    val publicationTimestamp: Long

    /**
     * True for previews; IssueInfo always reports false.
     */
    val isPreview: Boolean

    /** Whether the issue must be bought before its content may be read. */
    val isLocked: Boolean

    /** Whether the automatic issue cleanup must leave this issue on the device. */
    val isExcludedFromCleanup: Boolean

    /** Whether the reader offers sharing the issue's pages even where the app otherwise hides it. */
    val isForceContentSharingEnabled: Boolean
        get() = false

    /** Whether the reader hides its share icon for this issue. */
    val isContentShareIconDisabled: Boolean
        get() = false
}

/** [Issue.isLocked] in the call form that the kiosk manager uses. */
fun Issue.isLocked(): Boolean = isLocked
