/*
 * Derives issue ids, document names and content base URLs from content ids by parsing them. The
 * base URL is an https address on a fixed asset host with path issue/<parsed id>; appendPath
 * encodes the id as a single path segment, so a slash in it becomes %2F.
 */
package issues

import android.net.Uri
import content.ContentIdParser

/**
 * The ids and URLs derived from an issue's content id.
 */
object IssueUrls {

    /** The content id of issue [issueId] of publication [publicationId]. */
    fun create(publicationId: String, issueId: String): String = ContentIdParser.toContentId(publicationId, issueId)

    /**
     * Uses the same parse as documentName, so an issue's id and document name are always equal.
     */
    fun toIssueId(contentId: String): String = ContentIdParser.parse(contentId)

    /** The name of the issue's document in the reader. */
    fun documentName(contentId: String): String = ContentIdParser.parse(contentId)

    /** The URL under which web views load the files of the issue's content. */
    fun contentBaseUrl(contentId: String): String = Uri.Builder()
        .scheme("https")
        .authority("appassets.androidplatform.net")
        .appendPath("issue")
        .appendPath(ContentIdParser.parse(contentId))
        .build()
        .toString()
}
