/*
 * Builds a page view event from an issue and its content: the issue's tracking parameters go in
 * first, then the content's, then any extra pairs.
 */
package events

import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.tracking.addContentParameters
import com.raltalor.purple.android.tracking.addIssueParameters
import kiosk.Issue
import pageview.ViewEventBase

/**
 * View of a page of an opened issue; key is the tracking type plus "_PAGE".
 */
class ContentOpenedTrackingEvent(
    type: String,
    issue: Issue,
    content: Content,
    additionalParameters: Map<String, String> = emptyMap()
) : ViewEventBase("${type}_PAGE") {

    init {
        addIssueParameters(issue)
        addContentParameters(content)
        // Extras are put last, after the standard parameters; the empty default adds nothing, so
        // most callers pass only type, issue and content.
        additionalParameters.forEach {
            putOptionalParameter(it.key, it.value)
        }
    }
}
