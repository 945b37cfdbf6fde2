/*
 * Starts the app to its home page against a StubServer and checks jobs that the server's
 * configuration switches on. These are push registration and notifications, the rating prompt
 * after repeated sessions, the feedback mail chooser, the configured website, the manual login,
 * and the bookmarks page. Screens are opened by feeding action URLs to the activity's
 * actionUrlManager, and the tests wait for a visible effect through the shared idle helpers. The
 * ScriptsShadow installed by @Config records the scripts evaluated in web views, which is how the
 * bookmarks bridge's replies are read.
 */
package com.raltalor.purple.android

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.google.firebase.messaging.RemoteMessage
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.bookmarks.PurpleBookmark
import com.raltalor.purple.android.push.FcmIntentService
import com.raltalor.purple.android.ui.web.WebFragment
import com.raltalor.purple.android.ui.web.app.AppJavaScriptInterface
import com.raltalor.purple.android.ui.web.bookmark.BookmarkJavaScriptInterface
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.raltalor.purple.android.ui.web.ScriptsShadow
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import stubs.server.StubServer

/**
 * Jobs of the started app that its configuration switches on (push, the rating prompt, the feedback e-mail, the
 * configured website, the manual login) and the bookmarks page of its resources, over the stand-in data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScriptsShadow::class])
class ConfiguredJobsTest {

    /** Starts the app to its home page. */
    private fun home(): MainActivity = startToHome().get()

    /**
     * Returns whether the manager accepted the URL, which the tests assert before waiting for the
     * result.
     */
    private fun MainActivity.open(url: String) = actionUrlManager.handleActionUrlAsync(ActionUrl(Uri.parse(url), emptyMap()))

    /** The url of the web screen shown now. */
    private fun MainActivity.url() = navController.currentBackStackEntry?.arguments?.getString("url")

    @Test
    fun pushRegistersItsTokenWithTheManagerAndAMessageBecomesANotification() {
        val activity = home()
        // the token the app stored once the manager took it
        idleUntil { activity.persistentDataService.getString("registration_id", null) != null }
        // The stored token must be one the server's manager recorded, so the registration reached
        // the server and was not just saved locally.
        assertTrue(activity.persistentDataService.getString("registration_id", null) in server!!.manager.pushTokens.values)

        // The service is created directly, so the message handling is driven without a real push
        // delivery.
        val service = Robolectric.buildService(FcmIntentService::class.java).create().get()
        // A type, a text and a deep link make up the push payload whose text is expected to appear
        // in the notification.
        service.onMessageReceived(RemoteMessage("sender", mapOf("type" to "1", "msg" to "News 2 is out", "deep_link" to "purple://kiosk/issue/news-2/open"), null))
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        // single() also requires that exactly one notification was posted.
        assertEquals("News 2 is out", shadowOf(notifications.allNotifications.single()).contentText)
    }

    @Test
    fun theRatingPromptComesAfterEnoughSessionsSinceTheFirstStart() {
        // Kept in a var so that each loop pass destroys the activity created by the pass before.
        var last = startToHome()
        val preferences = last.get().persistentDataService
        // No prompt has been shown yet after the first start.
        assertEquals(0L, preferences.getLong("RATING_PREF_LAST_SHOWN", 0L))
        // the first start was days ago; each return of the app to the foreground is a session
        preferences.putLong("RATING_PREF_FIRST_START", 0L)
        // Each pass tears down the activity and builds a fresh one, so the app comes to the
        // foreground again as a new session; two passes add two sessions.
        repeat(2) {
            last.pause().stop().destroy()
            last = Robolectric.buildActivity(MainActivity::class.java).setup()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A last-shown time above zero means the prompt was shown.
        idleUntil { preferences.getLong("RATING_PREF_LAST_SHOWN", 0L) > 0L }
        assertTrue(preferences.getLong("RATING_PREF_LAST_SHOWN", 0L) > 0L)
    }

    @Test
    fun theFeedbackEmailIsOffered() {
        val activity = home()
        assertTrue(activity.open("purple://app/feedback/open"))
        var chooser: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is captured with also; a second
        // call would return the next one or null.
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The chooser wraps the actual mail intent in EXTRA_INTENT.
        val mail = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // message/rfc822 is the MIME type of an e-mail message, which limits the chooser to mail
        // apps.
        assertEquals("message/rfc822", mail.type)
        // recipient and subject from the manager's resources
        assertEquals(listOf("feedback@purple-kiosk.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        // The app name and version in the subject come from the resources the manager served.
        assertEquals("Feedback on Purple 1.0.0", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun theConfiguredWebsiteAndTheManualLoginOpen() {
        val activity = home()
        assertTrue(activity.open("purple://app/website/open"))
        // The website route opens the app's login_url string in the web screen.
        idleUntil { activity.url() == activity.getString(R.string.login_url) }
        assertEquals(activity.getString(R.string.login_url), activity.url())

        assertTrue(activity.open("purple://kiosk/entitlement/login/open"))
        assertEquals(R.id.entitlementLogin, activity.awaitDestination(R.id.entitlementLogin))
    }

    @Test
    fun theBookmarksPageListsOpensAndDeletesTheBookmarks() {
        val activity = home()
        // The bookmark manager is the one the web screen uses, so bookmarks created here are the
        // ones its page lists.
        val bookmarkManager = (activity.awaitFragment("WebFragment") as WebFragment).webViewContext.bookmarkManager
        // createBookmark suspends; the returned bookmarks carry the ids used to delete and check
        // below.
        val sports = runBlocking { bookmarkManager.createBookmark(PurpleBookmark(issueId = "news-1", title = "Sports", page = 1)) }
        val roses = runBlocking { bookmarkManager.createBookmark(PurpleBookmark(issueId = "garden-1", title = "Roses", page = 0)) }

        assertTrue(activity.open("purple://app/bookmarks/open"))
        idleUntil { activity.url() == "resource://dynamic/bookmarks/index.html" }
        // the navigation has put its fragment in place
        shadowOf(Looper.getMainLooper()).idle()
        // The activity's primary navigation fragment is the nav host; its own primary fragment is
        // the web screen, whose root view is the WebView.
        val page = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!.requireView() as WebView
        // the page of the app's resources lists the bookmarks, opens their pages and deletes them through the bridges
        val html = (activity.application as PurpleApplication).appResourcesManagerProvider.get().getFile("bookmarks/index.html")!!.readText()
        // Each name must appear in the page markup, which shows that the page calls these bridge
        // methods and builds page links.
        listOf("\"_bookmark\", \"getBookmarks\"", "\"_bookmark\", \"deleteBookmark\"", "\"_app\", \"performActionUrl\"", "/page/index/")
            .forEach { assertTrue(it, html.contains(it)) }
        val bookmarks = shadowOf(page).getJavascriptInterface("_bookmark") as BookmarkJavaScriptInterface
        // The scripts that the ScriptsShadow recorded for this WebView, where the bridges' replies
        // show up.
        val scripts = Shadow.extract<ScriptsShadow>(page).scripts
        // "g1" is the callback id; the reply script carries it as a quoted first argument.
        bookmarks.getBookmarks("g1")
        // The match includes the quote and comma, so the id must appear as a whole argument.
        idleUntil { scripts.any { it.contains("\"g1\",") } }
        val listed = scripts.first { it.contains("\"g1\",") }
        assertTrue(listed, listed.contains(""""title":"Roses"""") && listed.contains(""""title":"Sports""""))

        // The id is passed as JSON, as the page would send it.
        bookmarks.deleteBookmark("d1", """{"id":"${roses.id}"}""")
        // Waits for the deletion, which completes asynchronously.
        idleUntil { runBlocking { bookmarkManager.getAllBookmarks() }.size == 1 }
        assertEquals(listOf(sports.id), runBlocking { bookmarkManager.getAllBookmarks() }.map { it.id })

        (shadowOf(page).getJavascriptInterface("_app") as AppJavaScriptInterface).performActionUrl("o1", """{"actionUrl":"purple://kiosk/issue/news-1/page/index/1/open"}""")
        // The page link of issue news-1 opens the content screen.
        assertEquals(R.id.content, activity.awaitDestination(R.id.content))
    }

    companion object {
        private var server: StubServer? = null

        @BeforeClass @JvmStatic
        fun startServers() { server = StubServer().start() }

        @AfterClass @JvmStatic
        fun stopServers() { server?.stop() }
    }
}
