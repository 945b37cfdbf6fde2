/*
 * Shared base for bookmark events. During construction it puts the bookmark fields, then the issue
 * parameters, then the caller's extras, in that order.
 */
package app.analytics.events

import com.raltalor.purple.android.bookmarks.Bookmark
import com.raltalor.purple.android.tracking.addIssueParameters
import kiosk.Issue

abstract class BookmarkEvent(
    eventKey: String,
    bookmark: Bookmark,
    issue: Issue,
    additionalParameters: Map<String, String>
) : AppEvent(eventKey) {

    init {
        run {
            // Null bookmark fields are sent as empty strings rather than being skipped.
            putOptionalParameter("CONTENT_ID", bookmark.issueId ?: "")
            putOptionalParameter("CONTENT_NAME", bookmark.contentName ?: "")
            putOptionalParameter("BOOKMARK_SECTION", bookmark.section ?: "")
            putOptionalParameter("BOOKMARK_TITLE", bookmark.title ?: "")
            addIssueParameters(issue)
            // Extras are put last, after the fixed keys and the issue parameters.
            additionalParameters.forEach {
                putOptionalParameter(it.key, it.value)
            }
        }
    }

    companion object
}
