/*
 * Turns push messages into system notifications that open MainActivity, optionally with a deep
 * link as the intent data. Constructing the listener makes sure the notification channel exists on
 * Android O and later, because showNotification posts to that same channel id. onPushReceived
 * chooses the text, and showNotification builds and posts the notification. Token refreshes are
 * ignored.
 */
package com.raltalor.purple.android.push

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.raltalor.purple.android.MainActivity
import javax.inject.Inject
import app.logging.CompanionBase
import pushapi.PushMessage
import com.raltalor.purple.android.R.color as ColorIds
import com.raltalor.purple.android.R.drawable as DrawableIds
import com.raltalor.purple.android.R.string as ResourceIds

class PurplePushListener @Inject constructor(private val application: Application) : PushManager.PushListener {
    companion object : CompanionBase()

    /**
     * The channel is created only when it is missing, so a channel that already exists keeps its
     * current settings.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = application.getString(ResourceIds.push_notification_channel)
            val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = notificationManager.getNotificationChannel(channelId)
            if (channel == null) {
                val name = application.getString(ResourceIds.push_notification_channel_name)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val mChannel = NotificationChannel(channelId, name, importance)
                notificationManager.createNotificationChannel(mChannel)
            }
        }
    }

    /**
     * Token refreshes need no work here.
     */
    override fun onTokenRefreshed(token: String) {}

    override fun onPushReceived(pushMessage: PushMessage) {
        val data = pushMessage.data
        val title = pushMessage.notification?.title
        // Without a notification payload, messages of type "1" carry their text in "msg"
        val text = pushMessage.notification?.body ?:
            if (data["type"] == "1") data["msg"] else null

        // With no text, nothing is shown. For example, data {"type":"2"} with no notification
        // payload gives null and is only logged.
        if (text != null) {
            // Without a "deep_link" key the intent has no data and simply opens MainActivity.
            val deepLink = pushMessage.data["deep_link"]?.let { Uri.parse(it) }
            showNotification(title, text, deepLink)
        } else {
            logger().debug { "Invalid push message, no message provided" }
        }
    }

    private fun showNotification(
        mTitle: String?,
        msg: String,
        deepLink: Uri?
    ) {
        val channelId = application.getString(ResourceIds.push_notification_channel)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The title falls back to the app name, BigTextStyle lets long text expand past one line,
        // and auto-cancel dismisses the notification when it is tapped.
        val mBuilder = NotificationCompat.Builder(
            application,
            channelId
        ).setContentTitle(mTitle ?: application.getString(ResourceIds.app_name))
            .setContentText(msg)
            .setSmallIcon(DrawableIds.ic_notification)
            .setSound(soundUri)
            .setAutoCancel(true)
            .setColor(ContextCompat.getColor(application, ColorIds.notification_color))
            .setColorized(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(msg))

        val notificationIntent = Intent(application, MainActivity::class.java)
        deepLink?.let {
            notificationIntent.data = it
        }
        // The hash of the text serves as both the PendingIntent request code and the notification
        // id. Two pushes with the text "Hi" therefore replace one notification, and
        // FLAG_UPDATE_CURRENT refreshes its intent, while different texts appear side by side.
        val requestCode = msg.hashCode()
        // FLAG_IMMUTABLE sets the mutability explicitly, which Android 12 and later require for
        // every PendingIntent.
        val nIntent = PendingIntent.getActivity(
            application,
            requestCode,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        mBuilder.setContentIntent(nIntent)
        val mNotificationManager = NotificationManagerCompat.from(application)
        mNotificationManager.notify(requestCode, mBuilder.build())
    }
}
