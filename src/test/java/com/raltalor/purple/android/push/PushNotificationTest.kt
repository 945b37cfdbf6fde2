/*
 * Calls the running PurpleApplication's injected push listener directly with a data-only push
 * message. It then reads what Robolectric's notification manager shadow recorded, so no real push
 * delivery takes part.
 */
package com.raltalor.purple.android.push

import android.app.NotificationManager
import android.net.Uri
import com.raltalor.purple.android.MainActivity
import com.raltalor.purple.android.PurpleApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pushapi.PushMessage

/**
 * A push message handed to the push listener the app registers (PurpleApplication's injected one) becomes a
 * notification that opens MainActivity with the message's deep link.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    @Test
    fun pushMessageBecomesANotificationWithItsDeepLink() {
        val application = RuntimeEnvironment.getApplication() as PurpleApplication
        // Only the data map carries content: msg must become the notification text and deep_link
        // the intent data checked below.
        val message = mapOf("type" to "1", "msg" to "A new issue is out", "deep_link" to "purple://kiosk/issue/1/open")

        application.purplePushListener.onPushReceived(PushMessage(from = "sender", data = message, notification = null))

        // single() fails if the message produced no notification or more than one.
        val notification = shadowOf(application.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("A new issue is out", shadowOf(notification).contentText)
        // savedIntent is the intent wrapped in the notification's PendingIntent, so its component
        // and data show where a tap leads.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertEquals(Uri.parse("purple://kiosk/issue/1/open"), intent.data)
    }
}
