/*
 * Builds the analytics event for an opened content page: the id and name go to the base content
 * event, and then the init block adds the content's own parameters.
 */
package actions

import app.analytics.events.ContentEvent
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.tracking.addContentParameters

/**
 * Tracked when a page of a content is opened.
 */
class PageOpenedAction(
    contentId: String,
    contentName: String,
    content: Content
) : ContentEvent(
    eventKey = ID,
    contentId = contentId,
    contentName = contentName
) {

    init {
        addContentParameters(content)
    }

    companion object {
        const val ID = "PRESENTER_CONTENT_PAGE_OPENED"
    }
}
