/*
 * Share event under APP_CONTENT_SHARED. During construction it puts the content id and name first,
 * then the issue parameters, then the caller's extras.
 */
package app.analytics.events

import com.raltalor.purple.android.tracking.addIssueParameters
import kiosk.Issue

class ContentSharedEvent(
    contentId: String,
    contentName: String,
    issue: Issue,
    additionalParameters: Map<String, String> = emptyMap()
) : AppEvent(ID) {

    init {
        run {
            putOptionalParameter("CONTENT_ID", contentId)
            putOptionalParameter("CONTENT_NAME", contentName)
            addIssueParameters(issue)
            // Extras come last, after the fixed content keys and the issue keys.
            additionalParameters.forEach {
                putOptionalParameter(it.key, it.value)
            }
        }
    }

    companion object {
        private const val ID = "APP_CONTENT_SHARED"
    }
}
