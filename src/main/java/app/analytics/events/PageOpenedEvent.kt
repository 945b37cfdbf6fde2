/*
 * Page-opened event keyed "<type>_PAGE_OPENED". During construction it puts the issue parameters,
 * then the content parameters, then the caller's extras.
 */
package app.analytics.events

import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.tracking.addContentParameters
import com.raltalor.purple.android.tracking.addIssueParameters
import kiosk.Issue

class PageOpenedEvent(
    type: String,
    issue: Issue,
    content: Content,
    additionalParameters: Map<String, String> = emptyMap()
) : AppEvent(eventKey = "${type}_PAGE_OPENED") {

    init {
        addIssueParameters(issue)
        addContentParameters(content)
        // Extras are put last, after the issue and content parameters.
        additionalParameters.forEach {
            putOptionalParameter(it.key, it.value)
        }
    }
}
