/*
 * A page view event with the content's id and name as explicit parameters, followed by those the
 * content itself adds.
 */
package events

import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.tracking.addContentParameters
import pageview.ViewEventBase

/**
 * View of a page of a content.
 */
class ContentViewedEvent(
    contentId: String,
    contentName: String,
    content: Content
) : ViewEventBase(ID) {

    init {
        // These two are put before the content's own parameters.
        putOptionalParameter("CONTENT_ID", contentId)
        putOptionalParameter("CONTENT_NAME", contentName)
        addContentParameters(content)
    }

    companion object {
        const val ID = "PRESENTER_CONTENT_PAGE"
    }
}
