/*
 * Issue-deleted event; ID matches the key string it passes to IssueEvent.
 */
package app.analytics.events

import kiosk.Issue

class IssueDeletedEvent(issue: Issue) : IssueEvent(downloadableIssue = issue, eventKey = "KIOSK_ISSUE_DELETED") {

    companion object {
        const val ID = "KIOSK_ISSUE_DELETED"
    }
}
