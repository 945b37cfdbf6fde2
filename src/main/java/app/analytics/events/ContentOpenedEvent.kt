/*
 * Content-opened event keyed by type and preview flag; the issue parameters are added first, then
 * the extras.
 */
package app.analytics.events

import com.raltalor.purple.android.tracking.addIssueParameters
import kiosk.Issue

class ContentOpenedEvent(
    type: String,
    issue: Issue,
    additionalParameters: Map<String, String> = emptyMap()
) : AppEvent(eventKey = buildEventKey(type, issue)) {

    init {
        addIssueParameters(issue)
        additionalParameters.forEach {
            putOptionalParameter(it.key, it.value)
        }
    }

    companion object {
        /**
         * Lives in the companion because it runs inside the supertype call, before the instance
         * exists. Type "ISSUE" gives "ISSUE_PREVIEW_OPENED" for a preview and "ISSUE_OPENED"
         * otherwise.
         */
        fun buildEventKey(type: String, issue: Issue): String {
            return buildString {
                append(type)
                if (issue.isPreview) {
                    append("_PREVIEW")
                }
                append("_OPENED")
            }
        }
    }
}
