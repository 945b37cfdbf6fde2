/*
 * A content event whose key is fixed to ID; the content id and name pass through unchanged.
 */
package events

import app.analytics.events.ContentEvent

/**
 * Tracked when an opened content is already on the device.
 */
class ContentCacheHitEvent(
    contentId: String,
    contentName: String
) : ContentEvent(
    eventKey = ID,
    contentId = contentId,
    contentName = contentName
) {

    companion object {
        const val ID = "CONTENT_CACHE_HIT"
    }
}
