package com.raltalor.purple.android.presenter

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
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
import com.raltalor.purple.android.commons.bundle.TestIssuePackage.Companion.array
import com.raltalor.purple.android.commons.bundle.TestIssuePackage.Companion.beans
import com.raltalor.purple.android.commons.bundle.TestIssuePackage.Companion.page
import com.raltalor.purple.android.content.manager.XarArchives
import com.raltalor.purple.android.presenter.storytelling.ContentLoaderFragment
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment
import com.raltalor.purple.android.ui.onboarding.HtmlOnboardingFragment
import java.io.File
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
 * An issue package served by the content host stand-in, opened by its action URL from the started app: the
 * content loader has the app download it, the issue pager shows its pages, its table of contents jumps to a page;
 * a package whose pages can't be read shows the error page.
 */
@RunWith(RobolectricTestRunner::class)
class IssuePresenterTest {

    private fun open(issueId: String): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.awaitDestination(R.id.onboarding)
        (activity.awaitFragment("HtmlOnboardingFragment") as HtmlOnboardingFragment).closeOnboarding(false)
        activity.awaitDestination(R.id.web)
        assertTrue(activity.actionUrlManager.handleActionUrlAsync(ActionUrl(Uri.parse("purple://kiosk/issue/$issueId/open"))))
        assertEquals(R.id.content, activity.awaitDestination(R.id.content))
        return activity
    }

    @Test
    fun anIssueShowsItsPagesAndItsTableOfContentsJumpsToAPage() {
        val activity = open("news-1")
        val issuePager = activity.awaitFragment("IssuePagerFragment") as IssuePagerFragment
        val pager = issuePager.requireView().findViewById<ViewPager>(R.id.pagerStorytellingPages)
        await { pager.adapter?.count == 2 }
        assertEquals(0, pager.currentItem)
        // the first page, laid out by the engine from its story
        val cover = (pager.adapter!!.instantiateItem(pager, 0) as Fragment).requireView()
        await { texts(cover).isNotEmpty() }
        assertEquals(listOf("On the cover"), texts(cover))

        issuePager.onOptionsItemSelected(RoboMenuItem(R.id.toc))
        val toc = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.tocList)
        toc.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        toc.layout(0, 0, 400, 600)
        val entries = (0 until toc.adapter!!.itemCount).map { (toc.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() }
        assertEquals(listOf("1  Cover", "2  The story"), entries)
        toc.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { pager.currentItem == 1 }
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun thePagersMenuBookmarksTheCurrentPageAndSharesTheIssue() {
        val activity = open("news-1")
        val issuePager = activity.awaitFragment("IssuePagerFragment") as IssuePagerFragment
        val pager = issuePager.requireView().findViewById<ViewPager>(R.id.pagerStorytellingPages)
        await { pager.adapter?.count == 2 }
        val bookmarkManager = (activity.awaitFragment("ContentLoaderFragment") as ContentLoaderFragment).purpleWebViewContext.bookmarkManager
        var bookmarks = emptyList<Bookmark>()

        issuePager.onOptionsItemSelected(RoboMenuItem(R.id.bookmark))
        await { runBlocking { bookmarkManager.getAllBookmarks() }.also { bookmarks = it }.isNotEmpty() }
        assertEquals(listOf(Triple("news-1", 0, "Cover")), bookmarks.map { Triple(it.issueId, it.page, it.title) })

        // pages without sharing data share the issue through the chooser
        issuePager.onOptionsItemSelected(RoboMenuItem(R.id.share))
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Read this issue: http://127.0.0.1:8080/issue/news-1", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aPackageWhosePagesCantBeReadShowsTheErrorPage() {
        val activity = open("garden-1")
        val loader = activity.awaitFragment("ContentLoaderFragment")!!
        val error = loader.requireView().findViewById<View>(R.id.containerStorytellingError)
        await { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
        assertTrue(shadowOf(error.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl.endsWith("errorCode=CONTENT_CORRUPT"))
    }

    @Test
    fun theContentProviderHandsOutTheFilesOfAnOpenedIssue() {
        val activity = open("news-1")
        activity.awaitFragment("IssuePagerFragment")
        val issueFiles = "content://com.raltalor.purple.android.issuecontentprovider/news-1"
        val columns = arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        activity.contentResolver.query(Uri.parse("$issueFiles/page1.xml"), columns, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("page1.xml", it.getString(0))
            assertTrue(it.getLong(1) > 0)
        }
        // a path that climbs out of the issue is refused
        val climbing = runCatching { activity.contentResolver.query(Uri.parse("$issueFiles/../news-1/page1.xml"), columns, null, null, null) }
        assertTrue(climbing.exceptionOrNull() is java.io.FileNotFoundException)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    companion object {
        private var server: StubServer? = null

        /** The stand-in's data with news-1 as a small readable package and garden-1 as one with broken pages. */
        @BeforeClass @JvmStatic
        fun startServers() {
            val data = stubData("stub-data-presenter")
            host(data, "news-1", mapOf(
                "pages.xml" to beans(page("p1", "page-1", "cover", 0, "Cover", "page1.xml"), page("p2", "page-2", "story", 1, "The story", "page2.xml"), array("pages", "p1", "p2")),
                "TOC.xml" to beans(
                    """<bean id="PKCONTENTCREATOR" class="PKContentCreator"><property name="name" value="Composer"/><property name="version" value="120"/></bean>""",
                    """<bean id="e1" class="PKTOCEntry"><property name="title" value="Cover"/><property name="page"><ref file="pages-news-1.xml" bean="p1"/></property></bean>""",
                    """<bean id="e2" class="PKTOCEntry"><property name="title" value="The story"/><property name="page"><ref file="pages-news-1.xml" bean="p2"/></property></bean>""",
                    array("toc", "e1", "e2")),
                "page1.xml" to """<stage id="cover" width="800" height="600"><scene id="s"><textFrame id="t" x="0" y="0" width="800" height="100"><p>On the cover</p></textFrame></scene></stage>""",
                "page2.xml" to """<stage id="story" width="800" height="600"><scene id="s"><rect id="r" x="0" y="0" width="800" height="600"/></scene></stage>"""
            ))
            host(data, "garden-1", mapOf("pages.xml" to "<beans><bean", "TOC.xml" to beans(array("toc"))))
            server = StubServer(data).start()
        }

        /** Serves [files] as the pkar of the catalog's issue [issueId], its only bundle; [corrupt] files fail their checksum. */
        fun host(data: File, issueId: String, files: Map<String, String>, corrupt: Set<String> = emptySet()) {
            val pkar = File(data, "content/purple-kiosk/$issueId/issue.pkar")
            XarArchives.write(pkar, files.mapValues { it.value.toByteArray() }, corrupt)
            val catalog = JSONObject(File(data, "catalog/catalog.json").readText())
            val issues = catalog.getJSONArray("issues")
            val issue = (0 until issues.length()).map { issues.getJSONObject(it) }.single { it.getString("id") == issueId }
            issue.put("contentBundles", JSONArray().put(JSONObject().put("id", issueId).put("url", "http://127.0.0.1:${StubServer.DEFAULT_PORT}/packages/purple-kiosk/$issueId/issue.pkar").put("contentLength", pkar.length().toString())))
            issue.put("assets", JSONArray())
            File(data, "catalog/catalog.json").writeText(catalog.toString())
        }

        @AfterClass @JvmStatic
        fun stopServers() { server?.stop() }
    }
}
