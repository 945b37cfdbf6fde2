/*
 * A page view event for a table of contents: content id and name first, then the issue's tracking
 * parameters.
 */
package events

import com.raltalor.purple.android.tracking.addIssueParameters
import kiosk.Issue
import pageview.ViewEventBase

/**
 * View of the table of contents of a content.
 */
class TocOpenedTrackingEvent(
    contentId: String,
    contentName: String,
    issue: Issue
) : ViewEventBase(ID) {

    init {
        putOptionalParameter("CONTENT_ID", contentId)
        putOptionalParameter("CONTENT_NAME", contentName)
        addIssueParameters(issue)
    }

    companion object {
        const val ID = "PRESENTER_CONTENT_TOC"
    }
}
