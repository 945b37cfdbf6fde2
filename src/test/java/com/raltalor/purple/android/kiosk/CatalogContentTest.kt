/*
 * Tests the kiosk's issue downloads through the running app. StartedApp starts MainActivity up to
 * its home WebFragment and calls methods of the page's _catalog bridge, reading the scripts sent
 * back in answer. It also brings the network up so WorkManager runs the catalog sync and download
 * work, and reads install states from the issue content manager. Each test class starts a
 * StubServer once on copied stub data, to which hostPackages adds packages for news-1, news-3 and
 * garden-1. newProcess clears the content manager and WorkManager singletons around every test, so
 * each start builds new ones.
 */
package com.raltalor.purple.android.kiosk

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.webkit.WebView
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.raltalor.purple.android.MainActivity
import com.raltalor.purple.android.idleUntil
import com.raltalor.purple.android.recordAnalytics
import com.raltalor.purple.android.startToHome
import com.raltalor.purple.android.awaitFragment
import com.raltalor.purple.android.commons.bundle.TestIssuePackage.Companion.array
import com.raltalor.purple.android.commons.bundle.TestIssuePackage.Companion.beans
import com.raltalor.purple.android.commons.bundle.TestIssuePackage.Companion.page
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.content.manager.AndroidContentManager
import com.raltalor.purple.android.presenter.IssuePresenterTest
import com.raltalor.purple.android.stubData
import com.raltalor.purple.android.ui.web.WebFragment
import com.raltalor.purple.android.ui.web.webRequest
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface
import content.ContentIdParser
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import com.raltalor.purple.android.ui.web.ScriptsShadow
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.server.StubServer

/**
 * The catalog's issues downloaded from the started app through the home page's `_catalog` bridge: their tracked
 * download starts, their state in the browse results, their files in web views, an update of an installed issue, a partly installed issue, pausing
 * a download, and the catalog sync dropping an issue never downloaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScriptsShadow::class])
class CatalogContentTest {

    /**
     * A new StartedApp for every test, since JUnit creates a new instance for each test.
     */
    private val app = StartedApp()

    @After
    fun newProcess() = StartedApp.newProcess()

    @Test
    fun downloadedIssuesReportTheirStateAndServeTheirFiles() = with(app) {
        // recordAnalytics passes in the list of events logged during the block.
        recordAnalytics { events ->
            start()
            goOnline()
            // Both downloads must start, even though news-3 is hosted with a corrupt image.
            val started = answer { startDownloads(it, """{"issueIds":["news-1","news-3"]}""") }
            assertTrue(started, started.contains(""""news-1":{"success":true,""") && started.contains(""""news-3":{"success":true,"""))
            // each started download is tracked with its publication's name
            idleUntil { events.count { it.startsWith("event download_started") } == 2 }
            // The tracking configuration written in startServers puts the publication name into
            // each event.
            assertEquals(List(2) { "event download_started {publication=Daily News}" }, events.filter { it.startsWith("event download_started") })
        }
        // news-1 completes, while news-3 stops at partial because its image fails the checksum.
        idleUntil { installState("news-1") == IssueInstallState.COMPLETELY_INSTALLED && installState("news-3") == IssueInstallState.PARTIALLY_INSTALLED }
        assertEquals(IssueInstallState.COMPLETELY_INSTALLED, installState("news-1"))
        // news-3's pages and table of contents came, its image did not: it can be read without it
        assertEquals(IssueInstallState.PARTIALLY_INSTALLED, installState("news-3"))

        val installed = """"state":{"issueId":"news-1","installState":"COMPLETE""""
        // news-1 appears as COMPLETE in both the issue listing and the publication listing.
        assertTrue(answer { getIssues(it, """{"first":20}""") }.contains(installed))
        assertTrue(answer { getPublications(it, """{"includeIssues":true}""") }.contains(installed))
        // a newer version in the catalog: the stored one is still read, and offered as an update
        val update = answer { getIssueStates(it, """{"issueVersions":[{"issueId":"news-1","version":2}]}""") }
        assertTrue(update, update.contains(""""installState":"COMPLETE","updateAvailable":true"""))
        // and the partly installed news-3, with a newer version, stays incomplete
        val partial = answer { getIssueStates(it, """{"issueVersions":[{"issueId":"news-3","version":2}]}""") }
        assertTrue(partial, partial.contains(""""installState":"INCOMPLETE","updateAvailable":true"""))

        // Files of an installed issue are served to the web view through request interception in
        // its client.
        val file = shadowOf(webView).webViewClient.shouldInterceptRequest(webView, webRequest("https://appassets.androidplatform.net/issue/news-1/page1.xml"))
        // The `!!` fails the test if nothing is served; the body must equal the hosted page1.xml.
        assertEquals(PAGE, file!!.data.reader().readText())
    }

    @Test
    fun queuedDownloadsPauseAndTheSyncDropsIssuesNeverDownloaded() = with(app) {
        start()
        // The downloadable issue service behind the page, read directly to see the sync's effect.
        val issues = home.webViewContext.downloadableIssueService
        // Stores news-1 locally without downloading it.
        answer { syncLocalIssues(it, """{"issueIds":["news-1"]}""") }
        assertNotNull(runBlocking { issues.getIssue("news-1") })
        // Without goOnline, the download is only queued.
        assertTrue(answer { startDownloads(it, """{"issueIds":["garden-1"]}""") }.contains(""""garden-1":{"success":true,"""))
        val paused = answer { pauseDownload(it, """{"issueId":"garden-1"}""") }
        // A _callCallbackWithResult script shows that the pause answered with a result rather than
        // an error.
        assertTrue(paused, paused.contains("_callCallbackWithResult"))
        // single fails unless garden-1 is the only issue known to the content manager.
        assertTrue(runBlocking { issueContentManager.getIssues() }.single().paused)

        // online, the start's full sync runs: news-1, stored but never downloaded and published long ago, is dropped
        goOnline()
        // news-1 is gone from the service after the sync.
        assertNull(runBlocking { issues.getIssue("news-1") })
        assertNotNull(runBlocking { issues.getIssue("garden-1") })
        // the paused download stays paused
        assertEquals(IssueInstallState.INDEXING_QUEUED, installState("garden-1"))
        assertTrue(runBlocking { issueContentManager.getIssues() }.single().paused)
    }

    companion object {
        private var server: StubServer? = null

        /** The stand-in's data with small packages, news-3's image corrupt, and a download start in the tracking configuration. */
        @BeforeClass @JvmStatic
        fun startServers() {
            // Clears singletons left by earlier test classes before any app starts.
            StartedApp.newProcess()
            val data = stubData("stub-data-catalog-content")
            // Enables the download-started event with action download_started and a publication
            // parameter.
            File(data, "manager/resources/purple-kiosk/default/tracking_config.json").writeText("""{"default": {"events": {"KIOSK_ISSUE_DOWNLOAD_STARTED":
                {"enabled": true, "templates": {"action": "download_started"}, "parameters": {"publication": "{{PUBLICATION_NAME}}"}}}}}""")
            // The server serves the copied data with the packages added.
            server = StubServer(hostPackages(data, corrupt = "news-3")).start()
        }

        @AfterClass @JvmStatic
        fun stopServers() { server?.stop() }
    }
}

/** Three issues downloaded and the manager's issue count at 2: a new start deletes the one accessed longest ago. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScriptsShadow::class])
class IssueCleanupTest {

    @After
    fun newProcess() = StartedApp.newProcess()

    @Test
    fun aNewStartDeletesTheIssuesBeyondTheCount() = with(StartedApp()) {
        // first keeps the controller of the first activity so that activity can be finished later.
        val first = start()
        goOnline()
        val issueIds = listOf("news-1", "news-3", "garden-1")
        // All three issues download completely during the first run, before the cleanup count
        // matters.
        answer { startDownloads(it, """{"issueIds":["news-1","news-3","garden-1"]}""") }
        idleUntil { issueIds.all { installState(it) == IssueInstallState.COMPLETELY_INSTALLED } }
        assertEquals(3, issueIds.count { installState(it) == IssueInstallState.COMPLETELY_INSTALLED })

        // the user leaves the app, and starts it again
        first.get().finish()
        // The activity goes through pause, stop and destroy, as it does when the user leaves.
        first.pause().stop().destroy()
        // A new MainActivity in the same process, whose start runs the cleanup.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Exactly one issue is deleted, which leaves two.
        idleUntil { issueIds.count { installState(it) == IssueInstallState.COMPLETELY_INSTALLED } == 2 }
        assertEquals(2, issueIds.count { installState(it) == IssueInstallState.COMPLETELY_INSTALLED })
    }

    companion object {
        private var server: StubServer? = null

        @BeforeClass @JvmStatic
        fun startServers() {
            StartedApp.newProcess()
            // issue_cleanup_count is inserted at the start of the settings object by a text
            // replacement in the stub data.
            val data = stubData("stub-data-issue-cleanup") { it.replace(""""settings": {""", """"settings": { "issue_cleanup_count": "2",""") }
            server = StubServer(hostPackages(data)).start()
        }

        @AfterClass @JvmStatic
        fun stopServers() { server?.stop() }
    }
}

/**
 * Content of page1.xml in every hosted package, compared when the file is served back.
 */
private const val PAGE = """<stage id="cover" width="800" height="600"/>"""

/**
 * Hosts a small package for each issue the user may download (news-1, news-3, garden-1, free); the image of
 * [corrupt] doesn't match its checksum.
 */
private fun hostPackages(data: File, corrupt: String? = null): File {
    // Each package has one page p1 pointing to page1.xml, an empty table of contents, the page
    // itself and a cover image named after the issue.
    for (issueId in listOf("news-1", "news-3", "garden-1")) {
        IssuePresenterTest.host(data, issueId, mapOf(
            "pages.xml" to beans(page("p1", "page-1", "cover", 0, "Cover", "page1.xml"), array("pages", "p1")),
            "TOC.xml" to beans(array("toc")),
            "page1.xml" to PAGE,
            "images/cover.jpg" to "cover of $issueId",
        ), if (issueId == corrupt) setOf("images/cover.jpg") else emptySet())
    }
    // Returns the same directory so the caller can hand it to StubServer.
    return data
}

/** The app started as its host starts it, at its home page, whose `_catalog` bridge the tests call. */
internal class StartedApp {

    /**
     * Set by start(); the getters below throw until start() has run.
     */
    lateinit var home: WebFragment

    val webView get() = home.requireView() as WebView

    val issueContentManager get() = home.webViewContext.issueContentManager

    /**
     * Counts bridge calls to build the callback ids c1, c2 and so on.
     */
    private var calls = 0

    /**
     * Starts the app in its default process, as a device does (WorkManager runs work only there), with the device's
     * network down for the work until [goOnline].
     */
    fun start(): ActivityController<MainActivity> {
        // Sets the process name to the package name, which makes this the app's default process.
        RuntimeEnvironment.getApplication().run { applicationInfo.processName = packageName }
        // Waits for the home page's WebFragment, which every other member relies on.
        return startToHome().also { home = it.get().awaitFragment("WebFragment") as WebFragment }
    }

    /** Makes the bridge call [call] with a new callback id and returns the script that answers it, with a result or an error. */
    fun answer(call: CatalogJavaScriptInterface.(String) -> Unit): String {
        // The id's closing quote is part of the match below, so c1 never matches the answer to
        // c10.
        val id = "c${++calls}"
        (shadowOf(webView).getJavascriptInterface("_catalog") as CatalogJavaScriptInterface).call(id)
        var script: String? = null
        // ScriptsShadow records every script the web view has evaluated.
        val scripts = Shadow.extract<ScriptsShadow>(webView).scripts
        idleUntil { scripts.firstOrNull { it.contains("_callCallbackWith") && it.contains("(\"$id\"") }.also { script = it } != null }
        // The matching script, whether it carries a result or an error.
        return script ?: throw AssertionError("No answer to $id")
    }

    /** The install state of the hosted issue [issueId] (news-1 and news-3 of pub-news at version 1, garden-1 of pub-garden at 3). */
    fun installState(issueId: String): IssueInstallState? {
        // News issues belong to pub-news at version 1, and all others to pub-garden at version 3.
        val (publicationId, version) = if (issueId.startsWith("news")) "pub-news" to 1 else "pub-garden" to 3
        // Null when the content manager holds no download state for that issue.
        return runBlocking { issueContentManager.getDownloadState(ContentIdParser.toContentId(publicationId, issueId), version) }?.installState
    }

    /**
     * The device's network comes up, connected and validated as the work's constraint asks; the catalog sync that the
     * start enqueued runs, and is waited for.
     */
    fun goOnline() {
        val connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // A connected Wi-Fi network becomes the active network.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // The internet and validated capabilities are set on the active network and then passed to
        // every registered network callback.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        val network = connectivityManager.activeNetwork!!
        shadowOf(connectivityManager).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivityManager).networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
        val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        // Waits until every work item of the unique name catalogSynchronization has finished; if
        // none is enqueued, all is true at once.
        idleUntil { workManager.getWorkInfosForUniqueWork("catalogSynchronization").get().all { it.state.isFinished } }
    }

    companion object {
        /**
         * The content manager and WorkManager live as long as the app's process; the host keeps one process for all
         * tests, so each test's start gets new ones, as a new process would.
         */
        fun newProcess() {
            // Clearing the cached instances makes the next getInstance calls build new ones.
            AndroidContentManager::class.java.getDeclaredField("sharedInstance").apply { isAccessible = true }.set(null, null)
            // Both the WorkManager delegate and its default instance are cleared.
            WorkManagerImpl.setDelegate(null)
            WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        }
    }
}
