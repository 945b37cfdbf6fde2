/*
 * Drives the app's whole start under Robolectric and checks where it lands. It covers the
 * onboarding and then the home web screen, a deep link opened once the start is done, the finish
 * dialog when the manager answers 403, and the offline dialog's retry. Each class but the offline
 * one starts a StubServer in @BeforeClass and stops it in @AfterClass; the offline one starts its
 * server only once the dialog is up. The top-level helpers are shared with the other test files.
 * They run the main looper against a thirty-second wall-clock limit, search nested fragments by
 * class name, copy and edit the server data, and capture the analytics log.
 */
package com.raltalor.purple.android

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import java.io.File
import java.time.Duration
import java.net.URL
import com.raltalor.purple.android.ui.onboarding.HtmlOnboardingFragment
import com.raltalor.purple.android.ui.onboarding.OnboardingJavascriptInterface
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
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServer

/**
 * The app's start as its host runs it: Robolectric creates [PurpleApplication] from the manifest, which starts the
 * start phases against the stand-in servers on the port the app's `manager_base_url` names, and launches
 * [MainActivity], whose splash screen goes on to the home page. Prints where the app arrived.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startReachesTheHomePage() {
        // The application class comes from the manifest, so this checks that Robolectric created
        // the app's own application and not a plain one.
        assertTrue(RuntimeEnvironment.getApplication() is PurpleApplication)
        // setup() takes the activity through create, start and resume; everything after that needs
        // the main looper run by the await helpers.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A first start shows the onboarding, the page of the app's terms_url; its button closes it through the
        // _onboarding bridge.
        assertEquals(R.id.onboarding, activity.awaitDestination(R.id.onboarding))
        // The WebView is looked up inside the fragment's own view, because the onboarding page is
        // hosted there and not in the activity's layout.
        val onboarding = activity.awaitFragment("HtmlOnboardingFragment")!!.requireView().findViewById<WebView>(R.id.webView)
        // The shadow only records which URL was loaded and runs no page, so the markup is fetched
        // again through java.net.URL to check it.
        val page = URL(shadowOf(onboarding).lastLoadedUrl).readText()
        // The page is passed as the assertion message, so a failure prints the whole markup that
        // was served.
        assertTrue(page, page.contains("""<button id="close" onclick="window._onboarding.closeOnboarding(false)">"""))
        (shadowOf(onboarding).getJavascriptInterface("_onboarding") as OnboardingJavascriptInterface).closeOnboarding(false)
        // The home page: the app's URL, from the resources the manager served, in a web screen.
        assertEquals(R.id.web, activity.awaitDestination(R.id.web))
        assertEquals("resource://dynamic/index.html", activity.navController.currentBackStackEntry?.arguments?.getString("url"))
    }

    @Test
    fun startOpensTheDeepLinkItWasLaunchedWith() {
        // The explicit component plus ACTION_VIEW data is how the system would hand a link to
        // MainActivity at launch.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("purple://app/settings/open"), RuntimeEnvironment.getApplication(), MainActivity::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The result is ignored here; if the onboarding never shows, the next line's cast of a
        // null fragment fails instead.
        activity.awaitDestination(R.id.onboarding)
        (activity.awaitFragment("HtmlOnboardingFragment") as HtmlOnboardingFragment).closeOnboarding(false)
        // The link waits for the start to be done, then opens over the home page.
        assertEquals(R.id.settings, activity.awaitDestination(R.id.settings))
    }

    companion object {
        /**
         * Held so that stopServers can release the port after the class; the ?. in stopServers
         * skips it if the start threw.
         */
        private var server: StubServer? = null

        @BeforeClass @JvmStatic
        fun startServers() { server = StubServer().start() }

        @AfterClass @JvmStatic
        fun stopServers() { server?.stop() }
    }
}

/** The manager server answers 403 for the app: the splash screen shows the finish dialog and goes no further. */
@RunWith(RobolectricTestRunner::class)
class AppStartForbiddenTest {

    @Test
    fun forbiddenAppShowsTheFinishDialog() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val finish = activity.awaitFragment("FinishDialogFragment")
        // The is-check smart-casts the fragment; a null from awaitFragment fails the assertion
        // instead of throwing.
        assertTrue(finish is DialogFragment && finish.dialog!!.isShowing)
        // The navigation must still be on the splash destination, which shows that the 403 stopped
        // the start before any further screen.
        assertEquals(R.id.splash, activity.navController.currentDestination?.id)
    }

    companion object {
        private var server: StubServer? = null

        /** The stand-in's data with the app blocked. */
        @BeforeClass @JvmStatic
        fun startServers() {
            // The lambda ignores the original apps.json and replaces it whole with one entry that
            // marks the app blocked.
            server = StubServer(stubData("stub-data-forbidden") { """{"purple-kiosk": {"blocked": true}}""" }).start()
        }

        @AfterClass @JvmStatic
        fun stopServers() { server?.stop() }
    }
}

/** No server at the start: the offline dialog; its retry, once the servers are up, goes on with the start. */
@RunWith(RobolectricTestRunner::class)
class AppStartOfflineTest {

    @Test
    fun offlineStartShowsTheOfflineDialogAndRetries() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // No server is running at this point, because this class has no @BeforeClass, so the
        // start's first request fails.
        assertEquals(R.id.appStatusErrorDialog, activity.awaitDestination(R.id.appStatusErrorDialog))
        // The qualified name is needed because the dialog is the AppCompat AlertDialog, whose
        // getButton is used below.
        val dialog = (activity.awaitFragment("AppStatusErrorDialogFragment") as DialogFragment).dialog as androidx.appcompat.app.AlertDialog
        // only its retry closes it
        dialog.onBackPressed()
        // Lets the back press be processed before checking that the dialog did not close.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
        // The server is started only now, so the retry finds it where the first attempt found
        // nothing.
        val server = StubServer().start()
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertEquals(R.id.onboarding, activity.awaitDestination(R.id.onboarding))
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port bound for the
            // next class.
            server.stop()
        }
    }
}

/** A copy of the stand-in servers' data (stubs/data) in target/[name], its manager's apps.json rewritten by [apps]. */
fun stubData(name: String, apps: (String) -> String = { it }): File {
    // Deleted first because copyRecursively without overwrite fails on files a previous run left
    // behind.
    val data = File("target/$name").apply { deleteRecursively() }
    File("stubs/data").copyRecursively(data)
    // With the default identity function the file is read and written back unchanged.
    File(data, "manager/apps.json").run { writeText(apps(readText())) }
    return data
}

/** Runs the main looper until the navigation reaches [destination] or thirty seconds pass; prints where the app is. */
fun MainActivity.awaitDestination(destination: Int): Int? {
    // A wall-clock deadline, because idle() does not advance time on its own.
    val end = System.currentTimeMillis() + 30_000
    while (navController.currentDestination?.id != destination && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives background threads, such as the server's and coroutine workers', time to
        // post their results to the looper.
        Thread.sleep(20)
    }
    val current = navController.currentDestination
    val url = navController.currentBackStackEntry?.arguments?.getString("url")
    // Prints the resource entry name of the destination and its url argument if any, so a timeout
    // shows where the app got stuck.
    println("The app arrived at: ${current?.let { resources.getResourceEntryName(it.id) }}${url?.let { " $it" }.orEmpty()}")
    // Returns the destination reached even on timeout, so callers' assertEquals reports the actual
    // place and not just a failure.
    return current?.id
}

/** Starts the app to its home page; the controller drives the activity's lifecycle. */
fun startToHome(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup().apply {
    get().awaitDestination(R.id.onboarding)
    (get().awaitFragment("HtmlOnboardingFragment") as HtmlOnboardingFragment).closeOnboarding(false)
    // The helper asserts itself, so every caller starts from the home web screen or fails here.
    assertEquals(R.id.web, get().awaitDestination(R.id.web))
}

/** Runs [block] with the messages that the analytics stand-in logs meanwhile. */
fun <T> recordAnalytics(block: (events: List<String>) -> T): T {
    // A copy-on-write list, because the handler may publish from another thread while the block
    // reads the events.
    val events = java.util.concurrent.CopyOnWriteArrayList<String>()
    val handler = object : java.util.logging.Handler() {
        // Only the message text is kept, so callers match on strings such as the "event
        // screen_view ..." lines.
        override fun publish(record: java.util.logging.LogRecord) { events += record.message }
        override fun flush() = Unit
        override fun close() = Unit
    }
    // java.util.logging returns the same logger for the same name, so this is the logger the
    // analytics code writes to.
    val analyticsLog = java.util.logging.Logger.getLogger("FirebaseAnalytics")
    analyticsLog.addHandler(handler)
    try {
        return block(events)
    } finally {
        // Removed in finally, so later tests do not keep appending to a list nobody reads.
        analyticsLog.removeHandler(handler)
    }
}

/** Runs the main looper until [done] or thirty seconds pass. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    // idleFor moves the looper's clock forward by 50 ms each pass, so delayed messages become due;
    // for example, a 2-second delay runs after 40 passes.
    while (!done() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}

/** Runs the main looper until a fragment of the class named [simpleName] is shown, at any depth. */
fun MainActivity.awaitFragment(simpleName: String): Fragment? {
    val end = System.currentTimeMillis() + 30_000
    // Each level's own fragments are checked before going down into their children, so a match
    // nearer the top wins.
    fun find(fragments: List<Fragment>): Fragment? = fragments.firstOrNull { it.javaClass.simpleName == simpleName }
        ?: fragments.firstNotNullOfOrNull { find(it.childFragmentManager.fragments) }
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // Returns from the whole function as soon as the fragment is found.
        find(supportFragmentManager.fragments)?.let { return it }
        Thread.sleep(20)
    }
    // Null after thirty seconds; callers that use !! or a cast then fail at that call.
    return null
}
