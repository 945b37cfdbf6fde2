/*
 * Receives Firebase Cloud Messaging callbacks and hands them to the injected PurplePushManager.
 * Incoming messages are turned into PushMessage objects, and new tokens are passed on unchanged.
 * Injection runs in onCreate, before these callbacks, so pushManager is set by the time they use
 * it.
 */
package com.raltalor.purple.android.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.raltalor.purple.android.ComponentProvider
import javax.inject.Inject
import app.logging.CompanionBase
import pushapi.PushMessage

class FcmIntentService : FirebaseMessagingService() {
    companion object : CompanionBase()

    override fun onCreate() {
        super.onCreate()
        (application as ComponentProvider).appComponent.inject(this)
    }

    @Inject
    lateinit var pushManager: PurplePushManager

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        logger().trace { "onMessageReceived[message=$remoteMessage]" }
        pushManager.onMessageReceived(
            PushMessage(
                from = remoteMessage.from,
                data = remoteMessage.data,
                notification = remoteMessage.notification?.let {
                    // A missing body becomes an empty string while a missing title stays null; the
                    // original RemoteMessage stays reachable through delegate.
                    PushMessage.Notification(
                        title = it.title,
                        body = it.body ?: ""
                    )
                },
                delegate = remoteMessage
            )
        )
    }

    override fun onNewToken(token: String) {
        logger().trace { "onTokenRefresh" }
        pushManager.onTokenRefreshed(token)
    }
}
