/*
 * Defines the parameterless analytics event, keyed by ID, for opening the share chooser.
 */
package analytics

import app.analytics.events.AppEvent

/**
 * Tracked when the app's share chooser is opened from the toolbar's share action.
 */
class ShareEvent : AppEvent(eventKey = ID) {

    companion object {
        const val ID = "SHARE"
    }
}
