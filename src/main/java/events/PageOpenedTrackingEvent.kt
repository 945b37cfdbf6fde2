/*
 * A page view event for opened content, carrying its id and name plus the issue's tracking
 * properties.
 */
package events

import pageview.ViewEventBase
import java.util.Locale

/**
 * View of a content once its pages are shown, with the tracking properties of its issue
 * (upper-cased keys).
 */
class PageOpenedTrackingEvent(
    contentId: String,
    contentName: String,
    trackingProperties: Map<String, String>
) : ViewEventBase(ID) {

    init {
        putOptionalParameter("CONTENT_ID", contentId)
        putOptionalParameter("CONTENT_NAME", contentName)
        // The root locale keeps upper-casing independent of the device language; for example
        // "section" becomes "SECTION", and keys that differ only in case end up under one key.
        trackingProperties.forEach { (key, value) ->
            putOptionalParameter(key.uppercase(Locale.ROOT), value)
        }
    }

    companion object {
        const val ID = "PRESENTER_CONTENT_OPENED"
    }
}
