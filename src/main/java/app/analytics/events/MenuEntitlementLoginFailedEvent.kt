/*
 * Entitlement login failure event with no parameters beyond its key.
 */
package app.analytics.events

class MenuEntitlementLoginFailedEvent :
    AppEvent(eventKey = "KIOSK_MENU_ENTITLEMENT_LOGIN_FAILED") {

    companion object {
        const val ID = "KIOSK_MENU_ENTITLEMENT_LOGIN_FAILED"
    }
}
