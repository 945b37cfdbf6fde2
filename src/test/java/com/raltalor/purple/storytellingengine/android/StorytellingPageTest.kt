package com.raltalor.purple.storytellingengine.android

import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.raltalor.purple.android.R
import com.raltalor.purple.android.commons.bundle.TestIssuePackage
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import scene.Scene
import stage.Stage

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorytellingPageTest {

    class ReaderActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.appStyle)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * A page of an issue package in the engine, as the app's storytelling fragments host it.
     */
    class PageFragment : StorytellingBaseFragment<StorytellingBaseFragment.FragmentArguments>() {
        val errors = mutableListOf<Throwable>()

        val storyEngine: StoryContext?
            get() = engine

        override fun getEngineName(): String = requireArguments().getString("page")!!

        override fun createConfig(): StorytellingConfig = StorytellingConfig.StorytellingConfigBuilder()
            .setContentProvider(issuePackage)
            .setContainerId(R.id.containerId)
            .build()

        override fun saveExtraState(bundle: Bundle) {}

        override fun shouldShowProgressBar(): Boolean = true

        override fun handleError(message: String, exception: Throwable) {
            super.handleError(message, exception)
            errors += exception
        }
    }

    private fun open(page: String): PageFragment {
        val activity = Robolectric.buildActivity(ReaderActivity::class.java).setup().get()
        val fragment = PageFragment().apply { arguments = Bundle().apply { putString("page", page) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPageIsLaidOutFromItsStoryAndJumpsToAnElement() {
        issuePackage = TestIssuePackage.issue()
        val fragment = open("page2.xml")
        // asked for before the page is read, the jump is made once the page is laid out
        fragment.jumpToElement("box", JumpToElementAlignment.TOP_LEFT)
        waitUntil { fragment.storyEngine?.isReady == true }
        val stageController = fragment.storyEngine!!.stage

        val stage: Stage = stageController.stage
        assertEquals(listOf("first", "second"), stage.scenes.map(Scene::getId))
        assertEquals("Composer", stage.metadata.creator)
        assertEquals("#FFEEEEEE", stage.colorSpec.value)
        assertEquals(View.GONE, fragment.view!!.findViewById<View>(R.id.progressBar)!!.visibility)
        val sceneView = stageController.view as ViewGroup
        assertTrue(fragment.view!!.findViewById<ViewGroup>(R.id.containerId)!!.indexOfChild(fragment.storyEngine!!.view) >= 0)
        val headline = (sceneView.getChildAt(0) as ViewGroup).getChildAt(0) as TextView
        assertEquals("The story", headline.text.toString())

        // 800 story units wide in 400 pixels: the box at y 900 is at 450 pixels
        fragment.setStageBounds(Rect(0, 0, 400, 300))
        fragment.jumpToElement("box", JumpToElementAlignment.TOP_LEFT)
        assertEquals(450, sceneView.scrollY)
        val box = (sceneView.getChildAt(0) as ViewGroup).getChildAt(1)
        assertEquals(400, box.layoutParams.width)
        assertEquals(450, (box.layoutParams as ViewGroup.MarginLayoutParams).topMargin)

        // an element of another scene shows that scene, scrolled no further than the page's end
        fragment.jumpToElement("end", JumpToElementAlignment.CENTER_CENTER)
        assertEquals(1, stageController.currentScene)
        assertEquals(1000 - 300, sceneView.scrollY)
        assertEquals(1L, fragment.storyEngine!!.saveState().getLong("currentScene", 0))
    }

    @Test
    fun aPageThatCantBeReadIsReportedAsAnError() {
        issuePackage = TestIssuePackage(
            mapOf(
                "notastage.xml" to "<scene id=\"s\"/>",
                "broken.xml" to "<stage id=\"s\"><scene id=\"a\"><rect id=\"r\" x=\"left\"/></scene></stage>"
            )
        )
        for (page in listOf("missing.xml", "notastage.xml", "broken.xml")) {
            val fragment = open(page)
            waitUntil { fragment.errors.isNotEmpty() }

            assertTrue(page, fragment.errors.single() is StorytellingParserException)
            assertNull(fragment.storyEngine!!.stage)
            assertEquals(View.GONE, fragment.view!!.findViewById<View>(R.id.progressBar)!!.visibility)
        }
    }

    companion object {
        lateinit var issuePackage: TestIssuePackage
    }
}
