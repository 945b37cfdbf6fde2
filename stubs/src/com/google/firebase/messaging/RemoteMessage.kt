package com.google.firebase.messaging

/**
 * Stand-in for Firebase's RemoteMessage: a received push message with its sender, data payload and
 * optional notification payload.
 */
class RemoteMessage(
    val from: String?,
    val data: Map<String, String>,
    val notification: Notification?
) {
    /** The notification payload of a push message. */
    class Notification(val title: String?, val body: String?)
}
