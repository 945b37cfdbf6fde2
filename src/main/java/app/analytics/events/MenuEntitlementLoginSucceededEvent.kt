/*
 * Entitlement login success event; it carries no parameters beyond its fixed key.
 */
package app.analytics.events

class MenuEntitlementLoginSucceededEvent :
    AppEvent(eventKey = "KIOSK_MENU_ENTITLEMENT_LOGIN_SUCCEEDED") {

    companion object {
        const val ID = "KIOSK_MENU_ENTITLEMENT_LOGIN_SUCCEEDED"
    }
}
