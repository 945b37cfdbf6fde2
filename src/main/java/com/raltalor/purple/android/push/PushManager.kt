package com.raltalor.purple.android.push

import androidx.annotation.Keep
import pushapi.PushMessage as RemoteMessage

/**
 * Push Manager provides functionality for passing data from received push messages
 * and register for remote notifications.
 */
@Keep
interface PushManager {

    /**
     * Should be called for initialization of
     * - Firebase
     */
    suspend fun init()

    /**
     * Should be called when FireBaseMessagingService receives a message.
     * @param remoteMessage  Object representing the message received from Firebase Cloud Messaging.
     */
    fun onMessageReceived(remoteMessage: RemoteMessage)

    /**
     * Interface with callback methods to receive notifications from a PushManager.
     */
    interface PushListener {
        /**
         * Called when a token was refreshed.
         * @param token the new token of the PushManager.
         */
        fun onTokenRefreshed(token: String)

        /**
         * Called when a push was received.
         * @param remoteMessage the received push notification.
         */
        fun onPushReceived(remoteMessage: RemoteMessage)
    }

    /**
     * Registers the given pushListener.
     * @param pushListener the pushListener to be registered.
     */
    fun registerPushListener(pushListener: PushListener)

    /**
     * Unregisters the given pushListener.
     * @param pushListener the pushListener to be unregistered.
     */
    fun unregisterPushListener(pushListener: PushListener)

    /**
     * Keys and values used in the data payload of received push messages.
     */
    companion object {

        const val KEY_MESSAGE = "msg"
        const val KEY_DEEP_LINK = "deep_link"
        const val KEY_TYPE = "type"

        // Value of KEY_TYPE that marks a plain message push.
        const val PUSH_TYPE_MESSAGE = "1"
    }
}
