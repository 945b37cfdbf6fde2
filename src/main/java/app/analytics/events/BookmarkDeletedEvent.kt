/*
 * Bookmark-deleted event: it passes APP_BOOKMARK_DELETED as its key and leaves all parameter
 * filling to BookmarkEvent.
 */
package app.analytics.events

import com.raltalor.purple.android.bookmarks.Bookmark
import kiosk.Issue

class BookmarkDeletedEvent(
    bookmark: Bookmark,
    issue: Issue,
    additionalParameters: Map<String, String> = emptyMap()
) : BookmarkEvent(
    eventKey = ID,
    bookmark = bookmark,
    issue = issue,
    additionalParameters = additionalParameters
) {

    companion object {
        const val ID = "APP_BOOKMARK_DELETED"
    }
}
