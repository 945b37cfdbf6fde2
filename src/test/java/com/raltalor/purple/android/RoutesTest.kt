/*
 * Starts the app to its home page against a StubServer and checks what its routes open. These
 * include the content bridge's open call, a fallback for an unknown issue, a link delivered to the
 * running single-task activity, mailto text, and the storage dialogs' settings buttons. They also
 * cover a catalog sync enqueued on return to the foreground and the JavaScript prompt and confirm
 * dialogs. Each test drives an entry point directly, such as a bridge method,
 * handleActionUrlAsync, newIntent or a WebChromeClient callback. It then waits through the shared
 * looper helpers for the resulting destination, intent or result. ScreenTrackingTest captures the
 * analytics log during a start whose tracking configuration is rewritten.
 */
package com.raltalor.purple.android

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.work.impl.WorkManagerImpl
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.ui.DefaultStorageMissingDialogFragment
import com.raltalor.purple.android.ui.onboarding.HtmlOnboardingFragment
import com.raltalor.purple.android.ui.web.content.ContentJavaScriptInterface
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServer

/** The started app's routes: what its pages, links and dialogs open. */
@RunWith(RobolectricTestRunner::class)
class RoutesTest {

    /**
     * Waits for the web screen's fragment and returns its root view, which is the WebView.
     */
    private fun MainActivity.webView() = awaitFragment("WebFragment")!!.requireView() as WebView

    /** The home page's Open button: the content bridge opens the issue through the activity on top. */
    @Test
    fun theHomePageOpensAnIssue() {
        val activity = startToHome().get()
        val content = shadowOf(activity.webView()).getJavascriptInterface("_content") as ContentJavaScriptInterface
        // "open-1" is the bridge's callback id; the JSON names the issue to open.
        content.open("open-1", """{"issueIds": ["news-1"]}""")
        assertEquals(R.id.content, activity.awaitDestination(R.id.content))
    }

    @Test
    fun anUnknownIssueFallsBackToTheHomePage() {
        val activity = startToHome().get()
        activity.actionUrlManager.handleActionUrlAsync(ActionUrl(Uri.parse("purple://kiosk/issue/nope/open")))
        // An issue id the catalog does not have leads to the home destination instead of content.
        assertEquals(R.id.home, activity.awaitDestination(R.id.home))
        // The WebView has reloaded the home page.
        assertEquals("resource://dynamic/index.html", shadowOf(activity.webView()).lastLoadedUrl)
    }

    /** A link sent to the running app comes to its one activity; the kiosk's about url opens the about screen. */
    @Test
    fun aLinkToTheRunningAppOpensTheAboutScreen() {
        val controller = startToHome()
        val info = controller.get().packageManager.getActivityInfo(controller.get().componentName, 0)
        // Single-task launch means a new link reaches the existing activity through onNewIntent,
        // which controller.newIntent imitates.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("purple://kiosk/info/open")))
        assertEquals(R.id.about, controller.get().awaitDestination(R.id.about))
    }

    /** A mailto link's typed backslash-n becomes a new line of the mail. */
    @Test
    fun aMailtoLinksTypedNewLinesBecomeLines() {
        val activity = startToHome().get()
        // %5C decodes to a backslash, so the body holds a typed backslash-n that the app must turn
        // into a real line break.
        assertTrue(activity.actionUrlManager.handleActionUrlAsync(ActionUrl(Uri.parse("mailto:editor@example.com?body=Dear%20editor,%5Cnthanks"))))
        var mail: Intent? = null
        idleUntil { shadowOf(activity.application).nextStartedActivity?.also { mail = it } != null }
        assertEquals("Dear editor,\nthanks", mail!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** Both storage dialogs' settings buttons open the settings, from the main thread. */
    @Test
    fun theStorageDialogsOpenTheSettings() {
        val activity = startToHome().get()
        // Each button must open the settings; popping the back stack returns to the home screen
        // before the next dialog.
        fun settingsButton(tag: String, button: Int) {
            val dialog = (activity.awaitFragment(tag) as DialogFragment).dialog as AlertDialog
            dialog.getButton(button).performClick()
            assertEquals(R.id.settings, activity.awaitDestination(R.id.settings))
            activity.navController.popBackStack()
        }
        // a second storage at the first start
        settingsButton("ExternalStorageFoundDialogFragment", DialogInterface.BUTTON_POSITIVE)
        // This dialog is shown by hand, so its button is tested without having to produce the
        // storage state that would show it.
        DefaultStorageMissingDialogFragment().show(activity.supportFragmentManager, DefaultStorageMissingDialogFragment.TAG)
        settingsButton("DefaultStorageMissingDialogFragment", DialogInterface.BUTTON_NEGATIVE)
    }

    /** Back in the foreground, the app enqueues a catalog sync, a partial one while the last is recent. */
    @Test
    fun returningToTheForegroundEnqueuesAPartialCatalogSync() {
        val controller = startToHome()
        val specs = WorkManagerImpl.getInstance(controller.get()).workDatabase.workSpecDao()
        // Lists the enqueued catalog syncs as their full_sync flags, defaulting to true when the
        // input lacks it, and sorts them so that order does not matter.
        fun syncs() = runBlocking(Dispatchers.IO) {
            specs.getWorkSpecIdAndStatesForName("catalogSynchronization").map { specs.getWorkSpec(it.id)!!.input.getBoolean("full_sync", true) }.sorted()
        }
        val before = syncs()
        // the last sync a minute ago
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit()
            .putLong("catalog_last_sync", System.currentTimeMillis() - 60_000).commit()
        controller.pause().stop()
        // Pause and stop followed by start and resume make the app leave and return to the
        // foreground.
        controller.start().resume()
        idleUntil { syncs().size > before.size }
        // Exactly one more sync is expected, and it is partial; for example, before [true] becomes
        // [false, true].
        assertEquals((before + false).sorted(), syncs())
    }

    /** A page's prompt and confirm show the app's dialogs; the page gets the text typed, or the cancel. */
    @Test
    fun aPagesPromptAndConfirmGetTheUsersAnswer() {
        val activity = startToHome().get()
        val webView = activity.webView()
        var typed: String? = null
        // The receiver runs when the dialog confirms or cancels; stringResult then holds the typed
        // text.
        val prompt = JsPromptResult { typed = (it as JsPromptResult).stringResult }
        webView.webChromeClient!!.onJsPrompt(webView, "resource://dynamic/index.html", "Your name?", "", prompt)
        var dialog = (activity.awaitFragment("WebViewJavaScriptPromptDialogFragment") as DialogFragment).dialog as AlertDialog
        // The dialog's text field is found by searching its whole view tree, since its id is not
        // used here.
        editText(dialog.window!!.decorView)!!.setText("Ann")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { typed != null }
        assertEquals("Ann", typed)

        // A no-op receiver, because only the shadow's record of the cancel is checked.
        val confirm = JsResult {}
        webView.webChromeClient!!.onJsConfirm(webView, "resource://dynamic/index.html", "Sure?", confirm)
        dialog = (activity.awaitFragment("WebViewJavaScriptConfirmDialogFragment") as DialogFragment).dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { shadowOf(confirm).wasCancelled() }
        assertTrue(shadowOf(confirm).wasCancelled())
    }

    /**
     * Depth-first: returns the first EditText met, or null if the tree has none.
     */
    private fun editText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

    companion object {
        private var server: StubServer? = null

        @BeforeClass @JvmStatic
        fun startServers() { server = StubServer().start() }

        @AfterClass @JvmStatic
        fun stopServers() { server?.stop() }
    }
}

/** A screen tracks its view with its tracking parameters: the onboarding, through the app's analytics service. */
@RunWith(RobolectricTestRunner::class)
class ScreenTrackingTest {

    @Test
    fun theOnboardingTracksItsScreenView() {
        // Records the analytics log for the whole start, so events from onboarding are not missed.
        recordAnalytics { events ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            activity.awaitDestination(R.id.onboarding)
            idleUntil { events.any { it.startsWith("event screen_view") } }
            // Exactly one screen view, with the {{ONBOARDING_MODE}} placeholder filled in as
            // appstart.
            assertEquals(listOf("event screen_view {screen_name=onboarding_appstart}"), events.filter { it.startsWith("event screen_view") })
        }
    }

    companion object {
        private var server: StubServer? = null

        /** The stand-in's data with the onboarding's view in the tracking configuration. */
        @BeforeClass @JvmStatic
        fun startServers() {
            val data = stubData("stub-data-tracking")
            // Overwrites the tracking configuration so that only the onboarding's view is tracked,
            // under a name template.
            java.io.File(data, "manager/resources/purple-kiosk/default/tracking_config.json").writeText(
                """{"default": {"views": {"HtmlOnboardingFragment": {"enabled": true, "templates": {"name": "onboarding_{{ONBOARDING_MODE}}"}}}}}"""
            )
            server = StubServer(data).start()
        }

        @AfterClass @JvmStatic
        fun stopServers() { server?.stop() }
    }
}
