/*
 * Every parameter of ActionUrlRequest and AuthenticationRequest has a default, so Kotlin gives
 * these classes a no-argument constructor, and fields the page leaves out stay null.
 */
package com.raltalor.purple.android.ui.web.app

/** Params of _app.performActionUrl. */
data class ActionUrlRequest(val actionUrl: String? = null)

/** Params of _app.performAuthentication: the login page and the name of its callback url parameter. */
data class AuthenticationRequest(val url: String? = null, val callbackParamName: String? = null)

/** Result of _app.performAuthentication: the query parameters of the callback url. */
data class AuthenticationResult(val parameters: Map<String, String>)

/** Event "app.connectionState": ONLINE or OFFLINE, with TYPE_WLAN, TYPE_3G or null. */
data class ConnectivityInfo(val state: String, val type: String?)

/** Event "app.lifecycle". */
data class LifecycleEventState(val state: LifecycleEventType)

enum class LifecycleEventType {
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
}
