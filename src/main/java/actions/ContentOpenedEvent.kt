/*
 * Builds the analytics event sent when a URL is opened from a content page, keyed by ID, with the
 * URL added as an optional parameter.
 */
package actions

import app.analytics.events.ContentEvent
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.tracking.addContentParameters

/**
 * Tracked when a URL is opened from a page of a content; the page's values are added when known.
 */
class ContentOpenedEvent(
    url: String,
    contentId: String,
    contentName: String,
    content: Content?
) : ContentEvent(
    eventKey = ID,
    contentId = contentId,
    contentName = contentName
) {

    init {
        putOptionalParameter("URL", url)
        // A null content adds nothing beyond the URL and the content id and name that the base
        // event takes.
        content?.let { addContentParameters(it) }
    }

    companion object {
        const val ID = "PRESENTER_CONTENT_URL_OPENED"
    }
}
