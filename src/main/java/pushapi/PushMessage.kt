package pushapi

/**
 * A received push message: its sender, data payload and optional notification payload, and the
 * message it was made from ([delegate]).
 */
data class PushMessage(
    val from: String?,
    val data: Map<String, String>,
    val notification: Notification?,
    val delegate: Any? = null
) {
    /** The notification payload: a title and the text. */
    data class Notification(val title: String?, val body: String)
}
