/*
 * Builds the analytics event for a closed storytelling reader; it carries only the content id and
 * name that the base content event takes.
 */
package actions

import app.analytics.events.ContentEvent

/**
 * Tracked when the storytelling reader of a content is closed.
 */
class StorytellingStoppedEvent(
    contentId: String,
    contentName: String
) : ContentEvent(
    eventKey = ID,
    contentId = contentId,
    contentName = contentName
) {

    companion object {
        const val ID = "PRESENTER_CONTENT_CLOSED"
    }
}
