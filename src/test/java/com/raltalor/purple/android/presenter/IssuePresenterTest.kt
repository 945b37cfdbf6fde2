/*
 * Drives the whole app under Robolectric. open starts MainActivity, closes the onboarding and
 * opens an issue by its action URL; await then idles the main looper until fragments, pages and
 * widgets reach the state a test expects. Issue data comes from a StubServer started once per
 * class on stub-data-presenter. host edits that data so that garden-1's pages file is cut off
 * inside a bean and news-2's package lies on slowHost. slowHost holds each request on the
 * slowPackage latch until a test or stopServers counts it down, then answers 404.
 */
package com.raltalor.purple.android.presenter

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.raltalor.purple.android.MainActivity
import com.raltalor.purple.android.R
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.awaitDestination
import com.raltalor.purple.android.awaitFragment
import com.raltalor.purple.android.stubData
import com.raltalor.purple.android.bookmarks.Bookmark
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.commons.bundle.TestIssuePackage.Companion.array
import com.raltalor.purple.android.commons.bundle.TestIssuePackage.Companion.beans
import com.raltalor.purple.android.content.manager.XarArchives
import com.raltalor.purple.android.presenter.storytelling.ContentLoaderFragment
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment
import com.raltalor.purple.android.presenter.storytelling.sharing.MultiPageShareAdapter
import com.raltalor.purple.android.ui.onboarding.HtmlOnboardingFragment
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface
import com.raltalor.purple.android.ui.web.issuepager.IssuePagerJavaScriptInterface
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget
import com.sun.net.httpserver.HttpServer
import content.ContentIdParser
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import app.sharing.MultiSharePage
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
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
import org.robolectric.fakes.RoboMenuItem
import stubs.server.StubServer

/**
 * An issue package of the stand-in data served by the content host stand-in, opened by its action URL from the
 * started app: the content loader has the app download it, the issue pager shows its pages, its table of contents
 * jumps to a page; its pages' widgets run; the home page's download installs it; a package whose pages can't be read
 * shows the error page, as does one whose download fails while the reader is elsewhere.
 */
@RunWith(RobolectricTestRunner::class)
class IssuePresenterTest {

    /** Starts the app to its home page and opens the issue [issueId], if any, by its action URL. */
    private fun open(issueId: String?): MainActivity {
        // setup drives the activity through creation, start and resume.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The onboarding shows first and must be closed before the home page, the web destination,
        // appears.
        activity.awaitDestination(R.id.onboarding)
        (activity.awaitFragment("HtmlOnboardingFragment") as HtmlOnboardingFragment).closeOnboarding(false)
        activity.awaitDestination(R.id.web)
        if (issueId == null) return activity
        // handleActionUrlAsync must accept the URL, which is then expected to lead to the content
        // destination.
        assertTrue(activity.actionUrlManager.handleActionUrlAsync(ActionUrl(Uri.parse("purple://kiosk/issue/$issueId/open"))))
        assertEquals(R.id.content, activity.awaitDestination(R.id.content))
        return activity
    }

    @Test
    fun anIssueShowsItsPagesAndItsTableOfContentsJumpsToAPage() {
        val activity = open("news-1")
        val issuePager = activity.awaitFragment("IssuePagerFragment") as IssuePagerFragment
        val pager = showsItsPages(issuePager)
        val toc = toc(issuePager)
        // The second TOC entry is Sports, so the tap should move the pager to index 1.
        toc.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { pager.currentItem == 1 }
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun thePagesWidgetsRunTheirAnimationsActionsPopupsPdfSceneAndVideo() {
        val activity = open("news-1")
        val pager = showsItsPages(activity.awaitFragment("IssuePagerFragment") as IssuePagerFragment)
        val cover = page(pager, 0)
        // the cover's image has zoomed in
        await { widget(cover, "cover-image")!!.scaleX == 1.05f }
        // Exact float comparison holds only once the zoom has ended at 1.05f; await gives up after
        // 30 seconds, and this assertion then fails.
        assertEquals(1.05f, widget(cover, "cover-image")!!.scaleY)
        // the cover's button opens the sports page through the pager
        widget(cover, "to-sports")!!.performClick()
        await { pager.currentItem == 1 }
        assertEquals(1, pager.currentItem)

        // the sports page's button shows the match notes and hides them again
        val sports = page(pager, 1)
        // A lambda, so that each use looks the widget up again in the current view tree instead of
        // holding one view.
        val notes = { widget(sports, "match-notes")!! }
        // The notes widget must exist before the button is tapped, since notes() throws when the
        // lookup gives null.
        await { widget(sports, "match-notes") != null }
        widget(sports, "notes-button")!!.performClick()
        // Waiting for alpha 1 as well as VISIBLE lets the notes finish appearing before the second
        // tap.
        await { notes().visibility == View.VISIBLE && notes().alpha == 1f }
        assertEquals(View.VISIBLE, notes().visibility)
        widget(sports, "notes-button")!!.performClick()
        await { notes().visibility == View.GONE }
        assertEquals(View.GONE, notes().visibility)

        // the weather page shows its map, the page of the issue's PDF, where the platform's renderer draws it
        pager.currentItem = 2
        // Setting currentItem jumps the pager directly; page then returns the weather page's view.
        val weather = page(pager, 2)
        await { widget(weather, "weather-map") != null }
        assertTrue(widget(weather, "weather-map") is ImageView)
        // The PDF is reached through the issue's content provider; a positive SIZE column shows
        // that the file is there.
        val pdf = Uri.parse("content://com.raltalor.purple.android.issuecontentprovider/news-1/news-1.pdf")
        activity.contentResolver.query(pdf, arrayOf(OpenableColumns.SIZE), null, null, null)!!.use {
            assertTrue(it.moveToFirst() && it.getLong(0) > 0)
        }
        // its button changes to the forecast scene, whose video plays
        widget(weather, "to-forecast")!!.performClick()
        val video = { widget(weather, "forecast") as StyledPlayerView }
        // player stays null until the scene provides one, which keeps await polling.
        await { video().player?.playWhenReady == true }
        assertTrue(video().player!!.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("forecast.mp4"))
        widget(weather, "to-map")!!.performClick()
        // Going back to the map removes the forecast widget from the view tree.
        await { widget(weather, "forecast") == null }
        assertTrue(widget(weather, "weather-map") != null)
    }

    @Test
    fun pageJumpsWithoutAnElementChangeThePage() {
        val activity = open("news-1")
        val pager = showsItsPages(activity.awaitFragment("IssuePagerFragment") as IssuePagerFragment)
        // Each pair is a URL and the page it should show: one jump by index, one by alias and one
        // by the navigate scheme. The order 2, 1, 0 makes every jump move the pager.
        for ((url, page) in listOf("purple://kiosk/issue/news-1/page/index/2/open" to 2, "purple://kiosk/issue/news-1/page/alias/sports/open" to 1, "pkapp://navigate/index/0" to 0)) {
            assertTrue(url, activity.actionUrlManager.handleActionUrlAsync(ActionUrl(Uri.parse(url))))
            await { pager.currentItem == page }
            assertEquals(url, page, pager.currentItem)
        }
    }

    @Test
    fun theHomePagesDownloadInstallsAnIssueThatOpensWithItsPages() {
        val activity = open(null)
        val home = activity.awaitFragment("WebFragment")!!.requireView() as WebView
        // The home page's JavaScript object named _catalog, called here as the page's script would
        // call it.
        val catalog = shadowOf(home).getJavascriptInterface("_catalog") as CatalogJavaScriptInterface
        catalog.startDownload("d1", """{"issueId":"news-1"}""")
        // the issue's package is installed, as the page's issue states would tell
        val installed = { runBlocking { activity.issueContentManager.getDownloadState(ContentIdParser.toContentId("pub-news", "news-1"), 1) }?.installState }
        await { installed() == IssueInstallState.COMPLETELY_INSTALLED }
        assertEquals(IssueInstallState.COMPLETELY_INSTALLED, installed())
        assertTrue(activity.actionUrlManager.handleActionUrlAsync(ActionUrl(Uri.parse("purple://kiosk/issue/news-1/open"))))
        assertEquals(R.id.content, activity.awaitDestination(R.id.content))
        val issuePager = activity.awaitFragment("IssuePagerFragment") as IssuePagerFragment
        showsItsPages(issuePager)
        // The installed issue's table of contents has one entry for each of its three pages.
        assertEquals(3, toc(issuePager).adapter!!.itemCount)
    }

    /** The pager of news-1 shows its three pages, the first as the engine laid it out from its story. */
    private fun showsItsPages(issuePager: IssuePagerFragment): ViewPager {
        val pager = issuePager.requireView().findViewById<ViewPager>(R.id.pagerStorytellingPages)
        // Waits until the adapter reports all three pages.
        await { pager.adapter?.count == 3 }
        assertEquals(0, pager.currentItem)
        // instantiateItem returns the fragment of position 0, whose view holds the story as the
        // engine laid it out.
        val cover = (pager.adapter!!.instantiateItem(pager, 0) as Fragment).requireView()
        await { texts(cover).isNotEmpty() }
        // texts walks depth first, so its first element is the cover's first text.
        assertEquals("Election results and the weather", texts(cover).first())
        return pager
    }

    /** The table of contents the pager's menu opens, with an entry for each page. */
    private fun toc(issuePager: IssuePagerFragment): RecyclerView {
        // Selecting the toc item opens the popup, which Robolectric's latestPopupWindow then
        // returns.
        issuePager.onOptionsItemSelected(RoboMenuItem(R.id.toc))
        val toc = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.tocList)
        // Measuring and laying out the list at 400 by 600 lets findViewHolderForAdapterPosition
        // find a holder for each row.
        toc.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        toc.layout(0, 0, 400, 600)
        val entries = (0 until toc.adapter!!.itemCount).map { (toc.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() }
        assertEquals(listOf("1  Front page", "2  Sports", "3  Weather map"), entries)
        return toc
    }

    @Test
    fun thePagersMenuBookmarksTheCurrentPageAndSharesTheIssue() {
        val activity = open("news-1")
        val issuePager = activity.awaitFragment("IssuePagerFragment") as IssuePagerFragment
        val pager = issuePager.requireView().findViewById<ViewPager>(R.id.pagerStorytellingPages)
        await { pager.adapter?.count == 3 }
        // Bookmarks are kept by the bookmark manager of the loader fragment's web view context.
        val bookmarkManager = (activity.awaitFragment("ContentLoaderFragment") as ContentLoaderFragment).purpleWebViewContext.bookmarkManager
        var bookmarks = emptyList<Bookmark>()

        issuePager.onOptionsItemSelected(RoboMenuItem(R.id.bookmark))
        // await polls until a bookmark exists, keeping the last list read for the assertion below.
        await { runBlocking { bookmarkManager.getAllBookmarks() }.also { bookmarks = it }.isNotEmpty() }
        assertEquals(listOf(Triple("news-1", 0, "Front page")), bookmarks.map { Triple(it.issueId, it.page, it.title) })

        // pages without sharing data share the issue through the chooser
        issuePager.onOptionsItemSelected(RoboMenuItem(R.id.share))
        // Sharing starts a chooser whose EXTRA_INTENT holds the share intent carrying the issue's
        // link.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Read this issue: http://127.0.0.1:8080/issue/news-1", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aPageTappedTwiceInTheShareDialogIsNoLongerSelected() {
        val application = RuntimeEnvironment.getApplication()
        // A single page, so position 0 is its only row.
        val adapter = MultiPageShareAdapter(application, "news-1", listOf(MultiSharePage("page-1", "cover", "1", 0, null, null)))
        val scope = MainScope()
        val selections = mutableListOf<Boolean>()
        // Collects every selection state into selections on the main scope.
        adapter.hasSelectionUpdates().onEach { selections += it }.launchIn(scope)
        val row = adapter.createViewHolder(FrameLayout(application), 0).also { adapter.bindViewHolder(it, 0) }
        // Idling the main looper lets the collector start before any tap.
        shadowOf(Looper.getMainLooper()).idle()

        repeat(2) { row.itemView.performClick(); shadowOf(Looper.getMainLooper()).idle() }
        scope.cancel()
        // The first false is the state before any tap; the first tap selects the page, and the
        // second clears it again.
        assertEquals(listOf(false, true, false), selections)
    }

    @Test
    fun aPackageWhosePagesCantBeReadShowsTheErrorPage() {
        // garden-1's pages.xml is cut off inside a bean, so its package can't be read.
        val activity = open("garden-1")
        val loader = activity.awaitFragment("ContentLoaderFragment")!!
        val error = loader.requireView().findViewById<View>(R.id.containerStorytellingError)
        await { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
        // the content error page of the build's assets, whose button loads the issue again
        val page = error.findViewById<WebView>(R.id.webView)
        // The error page is the asset content.html, given CONTENT_CORRUPT as its error code.
        assertEquals("file:///android_asset/errors/content.html?errorCode=CONTENT_CORRUPT", shadowOf(page).lastLoadedUrl)
        assertTrue(activity.assets.open("errors/content.html").reader().readText().contains("""onclick="window._issuePager.retryLoad()""""))
        (shadowOf(page).getJavascriptInterface("_issuePager") as IssuePagerJavaScriptInterface).retryLoad()
        // retryLoad first hides the error while the issue loads again; the same broken pages then
        // show the error once more.
        await { error.visibility == View.GONE }
        await { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
    }

    @Test
    fun anIssueWhoseDownloadFailsWhileTheReaderIsElsewhereShowsItsErrorOnReturn() {
        // Uncaught exceptions from any thread are collected instead of ending the run, so a crash
        // in the loader while it has no view shows up as a failed assertion. The old handler is
        // restored in finally.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val activity = open("news-2")
            activity.awaitFragment("ContentLoaderFragment")
            // the reader goes to the settings while the package loads; the loader stays behind without its view
            assertTrue(activity.actionUrlManager.handleActionUrlAsync(ActionUrl(Uri.parse("purple://app/settings/open"))))
            assertEquals(R.id.settings, activity.awaitDestination(R.id.settings))
            // Lets slowHost answer news-2's held request with 404 while the settings are shown.
            slowPackage.countDown()
            // About two seconds of idling and sleeping give the failed download time to reach the
            // loader fragment.
            repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
            // No thread crashed while the loader had no view.
            assertEquals(emptyList<Throwable>(), crashes)

            // Back returns to the content destination, where the loader's view shows the error.
            activity.onBackPressedDispatcher.onBackPressed()
            assertEquals(R.id.content, activity.awaitDestination(R.id.content))
            val error = activity.awaitFragment("ContentLoaderFragment")!!.requireView().findViewById<View>(R.id.containerStorytellingError)
            await { error.visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, error.visibility)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun theContentProviderHandsOutTheFilesOfAnOpenedIssue() {
        val activity = open("news-1")
        activity.awaitFragment("IssuePagerFragment")
        val issueFiles = "content://com.raltalor.purple.android.issuecontentprovider/news-1"
        val columns = arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        // Querying the issue's cover.xml gives its name and a positive size.
        activity.contentResolver.query(Uri.parse("$issueFiles/cover.xml"), columns, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("cover.xml", it.getString(0))
            assertTrue(it.getLong(1) > 0)
        }
        // a path that climbs out of the issue is refused
        val climbing = runCatching { activity.contentResolver.query(Uri.parse("$issueFiles/../news-1/cover.xml"), columns, null, null, null) }
        // runCatching keeps the exception, so the test can check that the refusal is a
        // FileNotFoundException rather than some other failure.
        assertTrue(climbing.exceptionOrNull() is java.io.FileNotFoundException)
    }

    /**
     * instantiateItem gives the fragment already created for index, and that fragment's view is
     * the page.
     */
    private fun page(pager: ViewPager, index: Int): View = (pager.adapter!!.instantiateItem(pager, index) as Fragment).requireView()

    /** The view of the story widget [id] in [view]. */
    private fun widget(view: View, id: String): View? = when {
        (view.tag as? AnimationTarget)?.id == id -> view
        // Searches the children depth first and returns the first match; when no view in the tree
        // has the id, the result is null.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { widget(view.getChildAt(it), id) }
        else -> null
    }

    /**
     * Collects the text of every TextView in depth-first order, so the first element comes from
     * the first TextView reached.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Polls done for up to 30 seconds, idling the main looper and sleeping 20 ms between checks.
     * On timeout it returns without failing, so each caller asserts the state afterwards.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    companion object {
        /**
         * Set by startServers and stopped by stopServers, once for the whole class.
         */
        private var server: StubServer? = null

        /**
         * Counted down once to release slowHost's held requests; any later await on it returns at
         * once.
         */
        private val slowPackage = CountDownLatch(1)

        /** Holds a request for a package until the test lets it go, then answers 404. */
        private val slowHost: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Bound to port 0, so the system picks a free port, which startServers reads from
            // slowHost.address. Each request waits for the latch for at most 60 seconds, then gets
            // 404 with no body, which is what length -1 means.
            createContext("/") { exchange ->
                slowPackage.await(60, TimeUnit.SECONDS)
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
            // A cached thread pool lets one held request wait without blocking the others.
            executor = Executors.newCachedThreadPool()
            start()
        }

        /** The stand-in's data, with garden-1 as a package with broken pages and news-2 free, its package on the slow host. */
        @BeforeClass @JvmStatic
        fun startServers() {
            // stubData gives the data directory that the StubServer serves; host edits it before
            // the server starts.
            val data = stubData("stub-data-presenter")
            // pages.xml stops inside a bean, so garden-1's pages can't be parsed.
            host(data, "garden-1", mapOf("pages.xml" to "<beans><bean", "TOC.xml" to beans(array("toc"))))
            // news-2 gets only a TOC, and its bundle URL points at slowHost, so its download waits
            // on the latch.
            host(data, "news-2", mapOf("TOC.xml" to beans(array("toc"))), url = "http://127.0.0.1:${slowHost.address.port}/news-2.pkar")
            server = StubServer(data).start()
        }

        /** Serves [files] as the pkar of the catalog's issue [issueId], its only bundle, at [url]; [corrupt] files fail their checksum. */
        fun host(data: File, issueId: String, files: Map<String, String>, corrupt: Set<String> = emptySet(),
                 url: String = "http://127.0.0.1:${StubServer.DEFAULT_PORT}/packages/purple-kiosk/$issueId/issue.pkar") {
            // Writes the archive into the served content directory; XarArchives gives the files
            // named in corrupt bad checksums.
            val pkar = File(data, "content/purple-kiosk/$issueId/issue.pkar")
            XarArchives.write(pkar, files.mapValues { it.value.toByteArray() }, corrupt)
            val catalog = JSONObject(File(data, "catalog/catalog.json").readText())
            val issues = catalog.getJSONArray("issues")
            // single fails unless exactly one catalog issue has this id.
            val issue = (0 until issues.length()).map { issues.getJSONObject(it) }.single { it.getString("id") == issueId }
            // contentLength is the size of the archive just written, sent as a string.
            issue.put("contentBundles", JSONArray().put(JSONObject().put("id", issueId).put("url", url).put("contentLength", pkar.length().toString())))
            // JSONObject.put returns the same object, so purchasable is set on the issue, not on
            // the assets array.
            issue.put("assets", JSONArray()).put("purchasable", false)
            File(data, "catalog/catalog.json").writeText(catalog.toString())
        }

        @AfterClass @JvmStatic
        fun stopServers() {
            server?.stop()
            // Releases any request still held, so slowHost.stop need not wait on it.
            slowPackage.countDown()
            slowHost.stop(0)
        }
    }
}
