/*
 * Defines the parameterless analytics event sent when the app comes back to the foreground.
 */
package app.analytics.events

/**
 * Tracked when the app comes to the foreground; event key literal must stay equal to ID.
 */
class AppResumedEvent : AppEvent(eventKey = "APP_RESUMED") {

    companion object {
        const val ID = "APP_RESUMED"
    }
}
