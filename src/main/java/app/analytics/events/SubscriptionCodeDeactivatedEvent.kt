/*
 * Code-deactivation event that sends the code as SUBSCRIPTION_CODE; ID equals the key passed to
 * AppEvent.
 */
package app.analytics.events

class SubscriptionCodeDeactivatedEvent(subscriptionCode: String) :
    AppEvent(eventKey = "KIOSK_SUBSCRIPTION_CODE_DEACTIVATED") {

    init {
        putOptionalParameter("SUBSCRIPTION_CODE", subscriptionCode)
    }

    companion object {
        const val ID = "KIOSK_SUBSCRIPTION_CODE_DEACTIVATED"
    }
}
