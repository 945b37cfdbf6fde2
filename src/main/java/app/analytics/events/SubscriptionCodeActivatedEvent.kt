/*
 * Code-activation event that sends the code as SUBSCRIPTION_CODE; ID equals the key passed to
 * AppEvent.
 */
package app.analytics.events

class SubscriptionCodeActivatedEvent(subscriptionCode: String) :
    AppEvent(eventKey = "KIOSK_SUBSCRIPTION_CODE_ACTIVATED") {

    init {
        putOptionalParameter("SUBSCRIPTION_CODE", subscriptionCode)
    }

    companion object {
        const val ID = "KIOSK_SUBSCRIPTION_CODE_ACTIVATED"
    }
}
