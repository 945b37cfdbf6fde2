/*
 * Content-open failure event that carries the issue id under the key ISSUE.
 */
package app.analytics.events

class ContentOpenFailedEvent(issueId: String) : AppEvent(ID) {

    init {
        putOptionalParameter("ISSUE", issueId)
    }

    companion object {
        const val ID = "CONTENT_OPEN_FAILED"
    }
}
