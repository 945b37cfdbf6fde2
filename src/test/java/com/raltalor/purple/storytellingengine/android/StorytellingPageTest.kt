/*
 * Robolectric tests that open a page of an issue package in a fragment and check what the
 * storytelling engine builds from it. Each test first sets the shared companion issuePackage,
 * because the fragment's createConfig reads it as the content provider when the page opens. open
 * adds the fragment to a fresh activity, and ready also waits for the engine and sets 400 by 300
 * stage bounds. The main looper is then idled before views, scroll positions and recorded actions
 * or errors are checked: waitUntil does this for loading, and idleFor does it for timed
 * animations, delays and transitions.
 */
package com.raltalor.purple.storytellingengine.android

import android.app.Application
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.raltalor.purple.android.R
import com.raltalor.purple.android.commons.bundle.TestIssuePackage
import com.google.android.exoplayer2.Player
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import scene.Scene
import stage.Stage

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorytellingPageTest {

    /**
     * Test host activity that applies the app style before super.onCreate, so the theme is in
     * place when the activity and its fragments create their views.
     */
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
        /**
         * Every exception passed to handleError, so a test can wait for a failed load and check
         * that exactly one was reported.
         */
        val errors = mutableListOf<Throwable>()
        /**
         * Widget actions that the engine passes to onAction, in the order they arrive.
         */
        val actions = mutableListOf<WidgetAction>()

        override fun onAction(action: WidgetAction) {
            actions += action
        }

        /**
         * Exposes the base fragment's engine to the tests. It is nullable, so the waits read it
         * with a safe call.
         */
        val storyEngine: StoryContext?
            get() = engine

        /**
         * Takes the page file name from the "page" argument that open sets. If that argument is
         * missing, the !! throws a NullPointerException.
         */
        override fun getEngineName(): String = requireArguments().getString("page")!!

        /**
         * Reads the companion issuePackage when the config is built, so it must be assigned before
         * a page opens. The engine's view is placed in the containerId view, which the first test
         * looks for inside the fragment.
         */
        override fun createConfig(): StorytellingConfig = StorytellingConfig.StorytellingConfigBuilder()
            .setContentProvider(issuePackage)
            .setContainerId(R.id.containerId)
            .build()

        override fun saveExtraState(bundle: Bundle) {}

        override fun shouldShowProgressBar(): Boolean = true

        /**
         * Runs the base class's handling first and then records the exception for the tests.
         */
        override fun handleError(message: String, exception: Throwable) {
            super.handleError(message, exception)
            errors += exception
        }
    }

    /**
     * Set by every call to open, so detaching fragments or pausing the activity acts on the most
     * recently opened page.
     */
    private lateinit var reader: ActivityController<ReaderActivity>

    private fun open(page: String): PageFragment {
        // setup drives the activity through create, start and resume, so fragments can be added
        // straight away.
        reader = Robolectric.buildActivity(ReaderActivity::class.java).setup()
        val activity = reader.get()
        val fragment = PageFragment().apply { arguments = Bundle().apply { putString("page", page) } }
        // commitNow adds the fragment synchronously, so its view exists when open returns, while
        // the page may still be loading.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /**
     * Checks done repeatedly and idles the main looper between checks, so results posted from
     * background work get delivered. After ten seconds it stops without failing, and the caller's
     * assertions then report the timeout. The last idle runs anything posted after the final
     * check.
     */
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
        // This jump was requested before the page was read, and it should already be applied once
        // the engine reports that it is ready.
        waitUntil { fragment.storyEngine?.isReady == true }
        val stageController = fragment.storyEngine!!.stage

        val stage: Stage = stageController.stage
        assertEquals(listOf("first", "second"), stage.scenes.map(Scene::getId))
        assertEquals("Composer", stage.metadata.creator)
        assertEquals("#FFEEEEEE", stage.colorSpec.value)
        // shouldShowProgressBar returns true, so a bar is shown while the page loads, and it must
        // be gone once the page is ready.
        assertEquals(View.GONE, fragment.view!!.findViewById<View>(R.id.progressBar)!!.visibility)
        val sceneView = stageController.view as ViewGroup
        assertTrue(fragment.view!!.findViewById<ViewGroup>(R.id.containerId)!!.indexOfChild(fragment.storyEngine!!.view) >= 0)
        // The first child of the scene view is the first scene, and that scene's first child is
        // the headline text.
        val headline = (sceneView.getChildAt(0) as ViewGroup).getChildAt(0) as TextView
        assertEquals("The story", headline.text.toString())

        // 800 story units wide in 400 pixels: the box at y 900 is at 450 pixels
        fragment.setStageBounds(Rect(0, 0, 400, 300))
        fragment.jumpToElement("box", JumpToElementAlignment.TOP_LEFT)
        // TOP_LEFT puts the box's top at the view's top, so the scroll equals its scaled top: 900
        // × (400 / 800) = 450.
        assertEquals(450, sceneView.scrollY)
        val box = (sceneView.getChildAt(0) as ViewGroup).getChildAt(1)
        // At the same 0.5 scale, a width of 400 pixels corresponds to 800 story units.
        assertEquals(400, box.layoutParams.width)
        assertEquals(450, (box.layoutParams as ViewGroup.MarginLayoutParams).topMargin)

        // an element of another scene shows that scene, scrolled no further than the page's end
        fragment.jumpToElement("end", JumpToElementAlignment.CENTER_CENTER)
        // Jumping to an element in the second scene makes scene index 1 current.
        assertEquals(1, stageController.currentScene)
        // Scrolling is capped at the content height minus the view height: 1000 − 300 = 700.
        assertEquals(1000 - 300, sceneView.scrollY)
        // saveState stores the current scene index as a long under "currentScene".
        assertEquals(1L, fragment.storyEngine!!.saveState().getLong("currentScene", 0))
    }

    @Test
    fun aPageTakenOffTheScreenAndPutBackIsShownByANewEngine() {
        issuePackage = TestIssuePackage.issue()
        val fragment = ready("page2.xml")
        val fragments = reader.get().supportFragmentManager
        // Detaching removes the fragment's view, and attaching creates a new one, so the wait
        // below is for the engine to become ready again.
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
        waitUntil { fragment.storyEngine?.isReady == true }

        // The headline is found by its AnimationTarget tag id, so this matches whichever view the
        // new engine created.
        assertTrue("headline shown", fragment.view!!.widget("headline") is TextView)
    }

    @Test
    fun aPageThatCantBeReadIsReportedAsAnError() {
        // Three failing cases: a file that is missing, a file whose root is a scene rather than a
        // stage, and a rect whose x is not a number.
        issuePackage = TestIssuePackage(
            mapOf(
                "notastage.xml" to "<scene id=\"s\"/>",
                "broken.xml" to "<stage id=\"s\"><scene id=\"a\"><rect id=\"r\" x=\"left\"/></scene></stage>"
            )
        )
        for (page in listOf("missing.xml", "notastage.xml", "broken.xml")) {
            val fragment = open(page)
            waitUntil { fragment.errors.isNotEmpty() }

            // Each case must report exactly one StorytellingParserException. The page name is the
            // assertion message, so a failure names its case.
            assertTrue(page, fragment.errors.single() is StorytellingParserException)
            // The engine is still created, but it holds no stage.
            assertNull(fragment.storyEngine!!.stage)
            assertEquals(View.GONE, fragment.view!!.findViewById<View>(R.id.progressBar)!!.visibility)
        }
    }

    /** A page laid out at half its size, 400 by 300 pixels. Idling the main looper plays running animations to their end. */
    private fun ready(page: String): PageFragment {
        val fragment = open(page)
        waitUntil { fragment.storyEngine?.isReady == true }
        fragment.setStageBounds(Rect(0, 0, 400, 300))
        return fragment
    }

    /**
     * Advances the main looper's clock by the given time and runs everything due, which is how
     * these tests play animations, delays and transitions.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Depth-first search for the first view whose tag is an AnimationTarget with this id. It
     * checks the view itself before its children, in order, and returns null when nothing matches.
     */
    private fun View.widget(id: String): View? = if ((tag as? AnimationTarget)?.id == id) this else
        (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).widget(id) } }

    @Test
    fun aTapRunsTheActivateActionsThenTheDeactivateOnesAndThePopupsBackdropHidesIt() {
        issuePackage = TestIssuePackage(mapOf("page.xml" to """
            <stage id="st" width="800" height="600"><scene id="s">
              <rect id="button" x="0" y="0" width="200" height="100">
                <activate><showPopup popupId="info"/><openPage/></activate>
                <deactivate><hidePopup popupId="info"/></deactivate>
              </rect>
              <popup id="info" x="100" y="100" width="400" height="200" backgroundColor="#00000080"><style backgroundColor="#3366CCFF"/></popup>
            </scene></stage>"""))
        val fragment = ready("page.xml")
        val page = fragment.storyEngine!!.stage.view
        val button = page.widget("button")!!
        val popup = page.widget("info")!!
        // the popup shows its own style's colour, written as #RRGGBBAA
        assertEquals(0xFF3366CC.toInt(), (popup.background as? ColorDrawable)?.color)

        // The first tap makes the button active and runs its activate actions.
        button.performClick()
        // the action without its page is left out
        assertEquals(listOf("STPopupAction"), fragment.actions.map { it.javaClass.simpleName })
        assertEquals(View.VISIBLE, popup.visibility)
        // the active button's next tap runs its deactivate actions
        button.performClick()
        // Idling gives the hide time to play out before the visibility is checked.
        idleFor(600)
        assertEquals(View.GONE, popup.visibility)

        // the popup's backdrop takes the taps on the rest of the page and hides it
        button.performClick()
        idleFor(600)
        val parent = popup.parent as ViewGroup
        // The backdrop is the sibling directly below the popup in the same parent.
        val backdrop = parent.getChildAt(parent.indexOfChild(popup) - 1)
        // #00000080 read as RRGGBBAA gives ARGB 0x80000000.
        assertEquals(0x80000000.toInt(), (backdrop.background as ColorDrawable).color)
        backdrop.performClick()
        idleFor(600)
        assertEquals(View.GONE, popup.visibility)
        // Once the popup is hidden, the backdrop is removed from the parent, so its index is −1.
        assertEquals(-1, parent.indexOfChild(backdrop))
    }

    @Test
    fun scenesChangeWithTheirTransitionAndWidgetsPlayTheirAnimations() {
        // Scene one lasts two seconds. Its spinner's one-second step is expected to play without a
        // tap, and its "next" widget shows scene two. Scene two's "back" widget returns to the
        // previous scene.
        val scenes = """
            <scene id="one" duration="2">
              <rect id="spinner" x="0" y="0" width="100" height="100">
                <event name="turn"><step duration="1">
                  <keyframe time="0" alpha="1" rotation="0" translationX="0"/><keyframe time="1" alpha="0.5" rotation="90" translationX="100"/>
                </step></event>
              </rect>
              <rect id="next" x="100" y="0" width="100" height="100"><activate><showScene scene="two"/></activate></rect>
            </scene>
            <scene id="two"><rect id="back" x="0" y="0" width="100" height="100"><activate><showScene scene="previous"/></activate></rect></scene>"""
        // Builds a stage that puts the given transition before the same two scenes.
        fun stage(transition: String) = """<stage id="st" width="800" height="600">$transition$scenes</stage>"""
        issuePackage = TestIssuePackage(mapOf(
            "fade.xml" to stage("""<crossFadeTransition trigger="automatic" duration="1"/>"""),
            "color.xml" to stage("""<fadeThroughColorTransition trigger="wait" fadeOutTime="0.5" fadeInTime="0.5" color="#000000"/>"""),
            "parallax.xml" to stage("""<parallaxTransition duration="1"/>"""),
            "switch.xml" to stage("""<switchTransition/>""")))
        val fragment = ready("fade.xml")
        val stageController = fragment.storyEngine!!.stage
        val stageView = stageController.view as ViewGroup
        val spinner = stageView.widget("spinner")!!
        // After one second, the one-second step has reached its last keyframe.
        idleFor(1000)
        assertEquals(0.5f, spinner.alpha, 0.01f)
        assertEquals(90f, spinner.rotation, 0.01f)
        // 100 story units at half the size
        assertEquals(50f, spinner.translationX, 0.01f)
        // once its two seconds have passed the scene fades into the next one
        idleFor(2000)
        assertEquals(1, stageController.currentScene)
        // When the transition ends, only the incoming scene remains, at full opacity.
        assertEquals(1, stageView.childCount)
        assertEquals(1f, stageView.getChildAt(0).alpha)
        // a tap goes back with the same transition: the previous scene starts faded out over this one
        stageView.widget("back")!!.performClick()
        // During the transition both scenes are children, and the scene at index 1 starts fully
        // transparent.
        assertEquals(2, stageView.childCount)
        assertEquals(0f, stageView.getChildAt(1).alpha)

        // the reader moves on where the transition waits; as the change starts:
        val starting = mapOf<String, (ViewGroup) -> Boolean>(
            "color.xml" to { it.childCount == 3 && it.getChildAt(1).visibility == View.INVISIBLE && it.getChildAt(2).alpha == 0f },
            "parallax.xml" to { it.childCount == 2 && it.getChildAt(1).translationX == 400f },
            "switch.xml" to { it.childCount == 1 })
        for ((page, isStarting) in starting) {
            val controller = ready(page).storyEngine!!.stage
            val view = controller.view as ViewGroup
            // Three seconds is longer than scene one's two-second duration, yet the scene does not
            // change on its own with these transitions.
            idleFor(3000)
            assertEquals(0, controller.currentScene)
            view.widget("next")!!.performClick()
            assertTrue(page, isStarting(view))
            // One second later the change has finished: there is one child, with no offset, and it
            // is visible.
            idleFor(1000)
            assertEquals(page, 1, view.childCount)
            assertEquals(page, 0f, view.getChildAt(0).translationX)
            assertEquals(page, View.VISIBLE, view.getChildAt(0).visibility)
            view.widget("back")!!.performClick()
            // The current scene returns to index 0 as soon as the back tap is handled.
            assertEquals(0, controller.currentScene)
        }
    }

    @Test
    fun aVideoStartsAfterItsDelayLoopsAndIsStoppedAndRewoundWithThePage() {
        // The clip's content is plain text. The test checks only the player's state, not playback.
        issuePackage = TestIssuePackage(mapOf(
            "clip.mp4" to "not really a video",
            "media.xml" to """<stage id="st" width="800" height="600"><scene id="s">
              <video id="clip" x="0" y="0" width="400" height="300" contentURL="clip.mp4" startBehavior="automatic" stopBehavior="stop" startDelay="0.5" loop="true"/>
            </scene></stage>"""))
        val page = ready("media.xml").storyEngine!!.stage
        // The media controller looks up the player by the widget's view.
        val player = page.media.getPlayer(page.view.widget("clip")!!)!!
        // loop="true" is applied as REPEAT_MODE_ONE.
        assertEquals(Player.REPEAT_MODE_ONE, player.repeatMode)
        assertFalse(player.playWhenReady)
        idleFor(500)
        // The 0.5-second startDelay means playWhenReady turns on only after 500 ms.
        assertTrue(player.playWhenReady)
        // paused, the page stops the video and rewinds it; resumed, it starts again
        reader.pause()
        assertFalse(player.playWhenReady)
        assertEquals(0L, player.currentPosition)
        reader.resume()
        // After resuming, the same 500 ms delay is applied again before playback restarts.
        idleFor(500)
        assertTrue(player.playWhenReady)
    }

    companion object {
        /**
         * Kept in the companion so that PageFragment reads it without any constructor or argument
         * plumbing. Each test overwrites it before opening a page.
         */
        lateinit var issuePackage: TestIssuePackage
    }
}
