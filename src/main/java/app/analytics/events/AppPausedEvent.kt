/*
 * Defines the parameterless analytics event sent when the app goes to the background.
 */
package app.analytics.events

/**
 * Tracked when the app goes to the background; event key literal must stay equal to ID.
 */
class AppPausedEvent : AppEvent(eventKey = "APP_PAUSED") {

    companion object {
        const val ID = "APP_PAUSED"
    }
}
