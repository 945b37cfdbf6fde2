/*
 * Defines the parameterless analytics event sent once the app's first activity is created.
 */
package app.analytics.events

/**
 * Tracked when the app starts (its first activity is created); event key literal must stay equal to ID.
 */
class AppStartedEvent : AppEvent(eventKey = "APP_STARTED") {

    companion object {
        const val ID = "APP_STARTED"
    }
}
