/*
 * Tests the page-facing bridges that need nothing beyond small objects built in each test: state,
 * share, app, app browser and the base purple bridge. Each bridge is built over the shared
 * recording web view and default dispatchers, joined under its script name and kept in a list that
 * teardown cancels. Answers are read back from the scripts the bridges evaluate, matched by
 * callback id; the share and close tests check the activity's started intent and a fragment's flag
 * instead.
 */
package com.raltalor.purple.android.ui.web

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.Fragment
import app.storage.AppResourcesManager
import com.raltalor.purple.android.actionurls.ActionUrlMapper
import com.raltalor.purple.android.actionurls.PurpleActionUrlManager
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl
import com.raltalor.purple.android.idleUntil
import com.raltalor.purple.android.ui.web.app.AppJavaScriptInterface
import com.raltalor.purple.android.ui.web.app.AuthenticationActionUrlHandler
import com.raltalor.purple.android.ui.web.app.LifecycleEventType
import com.raltalor.purple.android.ui.web.appbrowser.AppBrowserJavaScriptInterface
import com.raltalor.purple.android.ui.web.share.ShareJavaScriptInterface
import com.raltalor.purple.android.ui.web.state.StateJavaScriptInterface
import dispatchers.DefaultDispatcherProvider
import errors.ErrorReporter
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Each bridge joined to a web view under its name, called as a page calls it (window._x.method(callbackId,
 * json)), answering through the scripts the app evaluates in the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebBridgesTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private val webView = RecordingWebView(activity).also { activity.setContentView(it) }

    private val dispatcherProvider = DefaultDispatcherProvider()

    private val bridges = mutableListOf<BaseJavaScriptInterface>()

    /**
     * Adds the bridge to the web view under its name and records it, so cancelBridges can cancel
     * it after the test.
     */
    private fun <T : BaseJavaScriptInterface> join(bridge: T, name: String): T {
        webView.addJavascriptInterface(bridge, name)
        bridges += bridge
        return bridge
    }

    @After
    fun cancelBridges() = bridges.forEach { it.cancel() }

    @Test
    fun stateIsKeptUnderItsKeyAndReadBack() {
        // A SupervisorJob scope keeps one failing child from cancelling the other work in it.
        val state = join(StateJavaScriptInterface(webView, dispatcherProvider, CoroutineScope(SupervisorJob())), "_state")

        state.setState("set1", """{"key":"lastIssue","value":"42"}""")
        webView.awaitScript("""_callCallbackWithResult("set1")""")
        // Reading the key back after the set call answers shows the value was stored, not just
        // acknowledged.
        state.getState("get1", """{"key":"lastIssue"}""")
        assertTrue(webView.awaitScript("\"get1\",").contains("""{"key":"lastIssue","value":"42"}"""))

        // An unknown key is not an error: the answer carries the key with a null value.
        state.getState("get2", """{"key":"unknown"}""")
        assertTrue(webView.awaitScript("\"get2\",").contains("""{"key":"unknown","value":null}"""))
        // A request without a key fails through the error callback with ILLEGAL_ARGUMENTS.
        state.getState("get3", """{"value":"x"}""")
        assertTrue(webView.awaitScript("\"get3\",").contains("_callCallbackWithError(\"get3\", {\"code\":\"ILLEGAL_ARGUMENTS\""))
    }

    @Test
    fun shareOpensTheSystemChooserWithTextAndSubject() {
        val share = join(ShareJavaScriptInterface(webView, dispatcherProvider), "_share")

        share.share("s1", """{"text":"Read this","subject":"News"}""")
        webView.awaitScript("""_callCallbackWithResult("s1")""")
        // The chooser is the next activity the test activity started, and the intent being shared
        // sits in its EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Text and subject are joined with a space into the shared text: "Read this" and "News"
        // give "Read this News".
        assertEquals("Read this News", shared.getStringExtra(Intent.EXTRA_TEXT))

        // Text is required; a subject alone is refused with ILLEGAL_ARGUMENTS.
        share.share("s2", """{"subject":"News"}""")
        assertTrue(webView.awaitScript("\"s2\",").contains("ILLEGAL_ARGUMENTS"))
    }

    @Test
    fun appBridgePerformsActionUrlsAndReportsConnectionAndLifecycle() = runBlocking {
        // The resources manager reports no file as present, so the mapper works without any local
        // resources.
        val resources = object : AppResourcesManager {
            override fun addListener(listener: AppResourcesManager.Listener) {}
            override fun getFile(fileName: String) = File(fileName)
            override fun exists(fileName: String) = false
        }
        val errorReporter = object : ErrorReporter {
            override fun report(error: ErrorReporter.AppError) {}
            override val errors = emptyFlow<ErrorReporter.AppError>()
        }
        val actionUrlManager = PurpleActionUrlManager(
            activity, ActionUrlMapper(resources, errorReporter, dispatcherProvider), CoroutineScope(Dispatchers.Unconfined)
        )
        // UNDISPATCHED runs the block up to its first suspension right away, so the login handler
        // is registered before the action url is performed below.
        val loginCallback = CoroutineScope(Dispatchers.Unconfined).async(start = CoroutineStart.UNDISPATCHED) {
            suspendCancellableCoroutine<String> { continuation ->
                actionUrlManager.addActionUrlHandler(AuthenticationActionUrlHandler("purple://app/login/callback", "n1", continuation))
            }
        }
        val app = join(AppJavaScriptInterface(webView, dispatcherProvider, ConnectivityServiceImpl(activity), actionUrlManager), "_app")

        // The url matches the handler's callback url and nonce n1, so the handler resumes the
        // waiting coroutine with the full url.
        app.performActionUrl("a1", """{"actionUrl":"purple://app/login/callback?nonce=n1"}""")
        webView.awaitScript("""_callCallbackWithResult("a1")""")
        assertEquals("purple://app/login/callback?nonce=n1", loginCallback.await())
        // No registered handler takes this url, so the call fails with NOT_HANDLED.
        app.performActionUrl("a2", """{"actionUrl":"purple://app/nothing/open"}""")
        assertTrue(webView.awaitScript("\"a2\",").contains(""""code":"NOT_HANDLED""""))

        app.hasConnectionStateListeners(true)
        // Only that a state field is present is checked; its value is not asserted.
        assertTrue(webView.awaitScript("\"app.connectionState\"").contains(""""state":"""))
        // The lifecycle state is set before listeners are switched on, and switching them on
        // pushes the current state, RESUMED.
        app.setLifecycleState(LifecycleEventType.RESUMED)
        app.hasLifecycleListeners(true)
        assertTrue(webView.awaitScript("\"app.lifecycle\"").contains(""""state":"RESUMED""""))
    }

    @Test
    fun appBrowserTellsThePageHowItIsShown() {
        val appBrowser = join(AppBrowserJavaScriptInterface(webView, dispatcherProvider), "_appBrowser")
        // The flags are set on the bridge before the page asks; the settings not set come back
        // false.
        appBrowser.displayMode = DisplayMode.MODAL
        appBrowser.hideViewTabs = true

        appBrowser.getDisplaySettings("d1")
        assertTrue(
            webView.awaitScript("\"d1\",").contains(
                """{"displayMode":"MODAL","hideViewContentHeader":false,"hideViewTabs":true,"hideViewNavBar":false}"""
            )
        )
    }

    /**
     * Records close() so the test can see that the purple bridge asked its close listener to
     * close.
     */
    class ClosingFragment : Fragment(), WebViewCloseListener {
        var closed = false
        override fun close() {
            closed = true
        }
    }

    @Test
    fun purpleBridgeGivesCallbackIdsAndClosesTheScreen() {
        val fragment = ClosingFragment()
        val purple = join(PurpleWebViewJavaScriptInterface(webView, dispatcherProvider, fragment), "_purple")

        // Two calls must never give the same id.
        assertNotEquals(purple.generateCallbackId(), purple.generateCallbackId())
        purple.closeView()
        // The close happens after closeView returns, so the test runs the looper until the flag
        // flips.
        idleUntil { fragment.closed }
        assertTrue(fragment.closed)
    }
}
