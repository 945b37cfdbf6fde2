/*
 * Loads issue packages built by TestIssuePackage through ContentBundleUtils and checks the bundle
 * that results. One test checks the table of contents entries, and that a TocPopupWindow turns a
 * tapped entry into an open-page action for its host activity. Another checks that several pages
 * and TOC files combine, with placeholders taking the values of the entry that has the same alias.
 * The last checks that packages without a TOC, with unreadable pages or with an unknown bean
 * reference fail with an exception.
 */
package com.raltalor.purple.android.commons.bundle

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.issue.ActionHandler
import app.toc.PageData
import app.toc.TocPopupWindow
import com.raltalor.purple.android.R
import com.raltalor.purple.android.commons.bundle.TestIssuePackage.Companion.array
import com.raltalor.purple.android.commons.bundle.TestIssuePackage.Companion.beans
import com.raltalor.purple.android.commons.bundle.TestIssuePackage.Companion.page
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import com.raltalor.purple.storytellingengine.android.widget.action.STAction
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenPageAction
import content.manager.ContentBundleLoader
import java.io.FileNotFoundException
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IssuePackageTest {

    /**
     * Serves as both the popup's activity and its ActionHandler, recording every storytelling
     * action it is given so the test can read them afterwards.
     */
    class ReaderActivity : AppCompatActivity(), ActionHandler {
        val actions = mutableListOf<STAction>()

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            // The theme is set before super.onCreate so that AppCompat views created later find an
            // AppCompat theme.
            setTheme(R.style.appStyle)
            super.onCreate(savedInstanceState)
        }

        override fun onStorytellingAction(storytellingAction: STAction) {
            actions += storytellingAction
        }
    }

    private val loader: ContentBundleLoader = ContentBundleUtils

    @Test
    fun theTableOfContentsOfAPackageListsItsEntriesAndJumpsToTheChosenPage() {
        val bundle = runBlocking { loader.loadBundle(TestIssuePackage.issue()) }

        val contents = bundle.index.contents
        assertEquals(listOf("page-1", "page-2"), contents.map { it.id })
        assertEquals("page2.xml", contents[1].targetUrl)
        assertEquals("The story", ContentBundleUtils.getLocalizedText(contents[1].titles))
        assertFalse(bundle.isTocCompatibilityMode)

        val activity = Robolectric.buildActivity(ReaderActivity::class.java).setup().get()
        val popup = TocPopupWindow(
            activity, activity, bundle, TestIssuePackage.issue(),
            PageData(true, false, false, true, TocStyle.SMALL), contents[0],
            TocPopupWindow.PopupDimensions(400, 600)
        )
        popup.showAtLocation(activity.window.decorView, 0, 0, 0)
        val list = popup.contentView.findViewById<RecyclerView>(R.id.tocList)!!
        // Measured and laid out at the popup's 400 by 600 size, the RecyclerView creates view
        // holders for its rows; idling the main looper then runs any work they posted.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 600)
        shadowOf(Looper.getMainLooper()).idle()

        val entries = (0 until list.adapter!!.itemCount).map {
            (list.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString()
        }
        // Each entry reads its number, two spaces and its title.
        assertEquals(listOf("1  Cover", "2  The story"), entries)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // The tap sends exactly one action, which opens the entry's page, and it closes the popup.
        assertEquals("page-2", (activity.actions.single() as STOpenPageAction).pageId)
        assertFalse(popup.isShowing)
    }

    @Test
    fun severalPagesAndTocFilesAreMergedIntoTheLargestOne() {
        // In the master pages file, page-2 is a placeholder with alias story and page index 1, and
        // it carries no target file.
        val master = beans(
            """<bean id="p1" class="PKPage"><property name="id" value="page-1"/><property name="alias" value="cover"/></bean>""",
            """<bean id="p2" class="PKPage"><property name="id" value="page-2"/><property name="alias" value="story"/>
                 <property name="pageIndex" value="1"/><property name="placeholder" value="true"/></bean>""",
            array("pages", "p1", "p2")
        )
        // The supplement holds a full page with the same alias, story.
        val supplement = beans(page("s1", "extra", "story", 7, "The story", "story.xml"), array("pages", "s1"))
        val tocMaster = beans(
            """<bean id="e1" class="PKTOCEntry"><property name="alias" value="cover"/><property name="title" value="Cover"/>
                 <property name="page"><ref file="pages-1.xml" bean="p1"/></property></bean>""",
            """<bean id="e2" class="PKTOCEntry"><property name="alias" value="story"/><property name="placeholder" value="true"/></bean>""",
            array("toc", "e1", "e2")
        )
        // Unlike the master TOC, this file names a content creator, and its story entry carries
        // the title that the master's placeholder entry lacks.
        val tocSupplement = beans(
            """<bean id="PKCONTENTCREATOR" class="PKContentCreator"><property name="name" value="Composer"/><property name="version" value="99"/></bean>""",
            """<bean id="x" class="PKTOCEntry"><property name="alias" value="story"/><property name="title" value="The story"/></bean>""",
            array("toc", "x")
        )
        val issuePackage = TestIssuePackage(
            mapOf("pages-1.xml" to master, "pages-2.xml" to supplement, "TOC-1.xml" to tocMaster, "TOC-2.xml" to tocSupplement)
        )

        val bundle = runBlocking { loader.loadBundle(issuePackage) }

        val story = bundle.index.findContentByAlias("story")!!
        // The merged story keeps the id and index of the master's placeholder but takes the target
        // URL and title of the supplement's page.
        assertEquals("page-2", story.id)
        assertEquals(1, story.pageIndex)
        assertEquals("story.xml", story.targetUrl)
        assertEquals("The story", ContentBundleUtils.getLocalizedText(story.titles))
        val nodes = ContentBundleUtils.getNavigation(bundle)!!.navigationNodes
        // The navigation keeps the master's entry order, and the placeholder entry gets its title
        // from the supplement.
        assertEquals(listOf("Cover", "The story"), nodes.map { ContentBundleUtils.getLocalizedText(it.titles) })
        // the cover page names no index, so its entry leads to the first position
        assertEquals("pkapp://navigate/index/0", nodes[0].targetUrl)
        // the master TOC names no content creator, which means an old composer's table of contents
        assertTrue(bundle.isTocCompatibilityMode)

        // two pages files with a single TOC file are merged as well
        val singleToc = TestIssuePackage(mapOf("pages-1.xml" to master, "pages-2.xml" to supplement, "TOC-1.xml" to tocMaster))
        // With no second TOC file the pages still merge, so story gets the supplement's URL.
        assertEquals("story.xml", runBlocking { loader.loadBundle(singleToc) }.index.findContentByAlias("story")!!.targetUrl)
    }

    @Test
    fun aBrokenPackageCantBeOpened() {
        // Three packages, each broken in a different way: no TOC file, a pages file cut off inside
        // a bean, and a pages array naming a bean that does not exist.
        val withoutToc = TestIssuePackage(mapOf("pages-42.xml" to beans(array("pages"))))
        val withBrokenPages = TestIssuePackage(mapOf("pages-42.xml" to "<beans><bean", "TOC-42.xml" to beans(array("toc"))))
        val withUnknownReference = TestIssuePackage(
            mapOf("pages-42.xml" to beans(array("pages", "nowhere")), "TOC-42.xml" to beans(array("toc")))
        )

        // expected is tested with isInstance, so a subclass passes too; FileNotFoundException is
        // an IOException, so the last two cases would also accept it.
        for ((issuePackage, expected) in listOf(
            withoutToc to FileNotFoundException::class.java,
            withBrokenPages to IOException::class.java,
            withUnknownReference to IOException::class.java
        )) {
            try {
                runBlocking { loader.loadBundle(issuePackage) }
                // fail throws an AssertionError, which is not an Exception, so the catch below
                // does not swallow it; the test fails when a broken package loads.
                fail("loaded ${issuePackage.listFileNames()}")
            } catch (e: Exception) {
                assertTrue("${e.javaClass} for ${issuePackage.listFileNames()}", expected.isInstance(e))
            }
        }
    }
}
