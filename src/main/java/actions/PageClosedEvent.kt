/*
 * Builds the analytics event sent when an issue's reader closes, carrying the issue id as its one
 * parameter.
 */
package actions

import app.analytics.events.AppEvent

/**
 * Tracked when the reader of an issue is closed.
 */
class PageClosedEvent(issueId: String) : AppEvent(ID) {

    init {
        putOptionalParameter("ISSUE_ID", issueId)
    }

    companion object {
        const val ID = "PRESENTER_PAGE_CLOSED"
    }
}
