/*
 * Tests PurpleActionUrlManager and ActionUrlMapper on a plain Application, without the app's
 * start. Resources come from a temporary folder and errors are collected in a list. One handler
 * per test is registered through an AuthenticationActionUrlHandler whose continuation completes
 * with the URL it took. The tests cover unknown URLs, wrong nonces and non-action text being
 * refused, other apps' URLs going to the system, and dynamic resource URLs mapped only when the
 * file exists. They also check that from a WebView's navigation only action URLs and mailto are
 * taken.
 */
package com.raltalor.purple.android.actionurls

import android.app.Application
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import app.storage.AppResourcesManager
import com.raltalor.purple.android.ui.web.app.AuthenticationActionUrlHandler
import dispatchers.DefaultDispatcherProvider
import errors.ErrorReporter
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActionUrlRoutingTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val application: Application = RuntimeEnvironment.getApplication()

    /**
     * Collects every error reported, so the tests can check which files were missing.
     */
    private val reported = mutableListOf<ErrorReporter.AppError>()

    private val resources = object : AppResourcesManager {
        override fun addListener(listener: AppResourcesManager.Listener) {}
        override fun getFile(fileName: String): File = File(folder.root, fileName)
        // Only a regular file counts as existing, so a missing file or a directory does not.
        override fun exists(fileName: String): Boolean = getFile(fileName).isFile
    }

    private val errorReporter = object : ErrorReporter {
        override fun report(error: ErrorReporter.AppError) {
            reported += error
        }
        override val errors = emptyFlow<ErrorReporter.AppError>()
    }

    /**
     * The Unconfined scope runs launched handling in the caller's thread until it first suspends.
     */
    private val manager = PurpleActionUrlManager(
        application,
        ActionUrlMapper(resources, errorReporter, DefaultDispatcherProvider()),
        CoroutineScope(Dispatchers.Unconfined),
    )

    /** Registers the login callback handler for [nonce]; the result completes with the url it took. */
    private fun awaitLoginCallback(nonce: String) = CoroutineScope(Dispatchers.Unconfined).async(start = CoroutineStart.UNDISPATCHED) {
        // The continuation is handed to the handler, which resumes it with the URL it accepts;
        // UNDISPATCHED registers the handler before async returns.
        suspendCancellableCoroutine<String> { continuation ->
            manager.addActionUrlHandler(AuthenticationActionUrlHandler("purple://app/login/callback", nonce, continuation))
        }
    }

    @Test
    fun anActionUrlGoesToTheHandlerThatTakesItAndAnUnknownOneIsRefused() = runBlocking {
        val callback = awaitLoginCallback("n1")

        // No handler takes this path, so it is refused.
        assertFalse(manager.handleActionUrl("purple://app/nothing/open".toActionUrl()))
        // The callback path with another nonce is refused, so the callback stays pending.
        assertFalse(manager.handleActionUrl("purple://app/login/callback?nonce=other".toActionUrl()))
        assertFalse(manager.handleActionUrl("no action url".toActionUrl()))
        // Accepted despite the leading space and the upper-case scheme, with this app's bundleId.
        assertTrue(manager.handleActionUrl(" PURPLE://app/login/callback?nonce=n1&bundleId=${application.packageName}".toActionUrl()))

        // The handler hands on the URL without the bundleId parameter.
        assertEquals("purple://app/login/callback?nonce=n1", callback.await())
    }

    @Test
    fun anActionUrlOfAnotherAppIsHandedToTheSystem() = runBlocking {
        // The URL carries another app's bundleId, so it is passed on as an ACTION_VIEW intent
        // rather than handled here.
        assertTrue(manager.handleActionUrl("purple://app/home/open?bundleId=com.example.other".toActionUrl()))

        val intent = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("purple://app/home/open?bundleId=com.example.other", intent.dataString)
    }

    @Test
    fun aDynamicResourceUrlIsMappedOnlyWhenTheResourceExists() = runBlocking {
        File(folder.root, "page.html").writeText("<html></html>")
        val mapper = ActionUrlMapper(resources, errorReporter, DefaultDispatcherProvider())

        // An existing dynamic resource is rewritten to the app's resource action URL, keeping its
        // query.
        assertEquals("purple://app/resource/dynamic/page.html?a=1", mapper.map("resource://dynamic/page.html?a=1".toActionUrl()).actionUri.toString())
        assertEquals("resource://dynamic/missing.html", mapper.map("resource://dynamic/missing.html".toActionUrl()).actionUri.toString())
        // The missing file is reported once, by its name relative to the resource folder.
        assertEquals(listOf("missing.html"), reported.map { it.fileName })
    }

    @Test
    fun onlyActionUrlsAreTakenFromAWebViewsNavigation() {
        // Web and resource URLs return false, so the WebView loads them itself; the purple link
        // and mailto are taken.
        assertFalse(manager.handleActionUrlAsync("https://example.com/page.html".toActionUrl()))
        assertFalse(manager.handleActionUrlAsync("resource://dynamic/index.html".toActionUrl()))
        assertTrue(manager.handleActionUrlAsync("purple://kiosk/issue/42/page/index/3/open".toActionUrl()))
        assertTrue(manager.handleActionUrlAsync("mailto:someone@example.com".toActionUrl()))
    }
}
