/*
 * Preview-downloaded event. IssueEvent fills the parameters, and ID equals the key passed to it.
 */
package app.analytics.events

import kiosk.Issue

class IssuePreviewDownloadedEvent(issue: Issue) :
    IssueEvent(downloadableIssue = issue, eventKey = "KIOSK_ISSUE_PREVIEW_DOWNLOADED") {

    companion object {
        const val ID = "KIOSK_ISSUE_PREVIEW_DOWNLOADED"
    }
}
