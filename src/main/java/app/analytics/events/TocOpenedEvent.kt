/*
 * Table-of-contents event. ContentEvent puts the content id and name first, then this init adds
 * the issue parameters and the caller's extras.
 */
package app.analytics.events

import com.raltalor.purple.android.tracking.addIssueParameters
import kiosk.Issue

class TocOpenedEvent(
    contentId: String,
    contentName: String,
    issue: Issue,
    additionalParameters: Map<String, String> = emptyMap()
) : ContentEvent(
    eventKey = ID,
    contentId = contentId,
    contentName = contentName
) {

    init {
        addIssueParameters(issue)
        // Extras are put after the issue parameters.
        additionalParameters.forEach {
            putOptionalParameter(it.key, it.value)
        }
    }

    companion object {
        private const val ID = "PRESENTER_CONTENT_TOC_OPENED"
    }
}
