/*
 * Builds one event class from two public constructors, both delegating to the private one that
 * takes only the key: a per-issue view whose key comes from a type, and a failure action keyed by
 * ID.
 */
package app.analytics.events

import com.raltalor.purple.android.tracking.addIssueParameters
import kiosk.Issue
import views.TrackingView

/**
 * A content shown by the reader: tracked as a view of an opened issue (key is the tracking type),
 * and as an action when a content could not be shown (content id and name).
 */
class TrackContentEvent private constructor(eventKey: String) : AppEvent(eventKey), TrackingView {

    /**
     * For example, a type of READER yields the key READER_CONTENT; the issue's parameters are
     * added before the additional ones.
     */
    constructor(
        type: String,
        issue: Issue,
        additionalParameters: Map<String, String> = emptyMap()
    ) : this("${type}_CONTENT") {
        addIssueParameters(issue)
        additionalParameters.forEach {
            putOptionalParameter(it.key, it.value)
        }
    }

    constructor(contentId: String, contentName: String) : this(ID) {
        putOptionalParameter("CONTENT_ID", contentId)
        putOptionalParameter("CONTENT_NAME", contentName)
    }

    companion object {
        const val ID = "PRESENTER_CONTENT"
    }
}
