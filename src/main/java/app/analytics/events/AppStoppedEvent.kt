/*
 * Defines the parameterless analytics event sent when the app's last activity is finished.
 */
package app.analytics.events

/**
 * Tracked when the last activity of the app is finished; event key literal must stay equal to ID.
 */
class AppStoppedEvent : AppEvent(eventKey = "APP_STOPPED") {

    companion object {
        const val ID = "APP_STOPPED"
    }
}
