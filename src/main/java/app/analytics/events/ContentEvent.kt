/*
 * Base for content events: it puts CONTENT_ID and CONTENT_NAME before any subclass init block adds
 * its own parameters.
 */
package app.analytics.events

abstract class ContentEvent(
    eventKey: String,
    contentId: String,
    contentName: String
) : AppEvent(eventKey) {

    init {
        putOptionalParameter("CONTENT_ID", contentId)
        putOptionalParameter("CONTENT_NAME", contentName)
    }

    companion object
}
