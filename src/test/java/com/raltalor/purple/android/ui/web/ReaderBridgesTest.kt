/*
 * Builds the reader's media, issue and issue-pager bridges through their instance factories and
 * factory providers, joins each to one recording web view, and calls them as page script would.
 * The media test backs its bridge with the app's audio service, bound through Robolectric's
 * application shadow, and a resources manager over the kiosk services; the issue test loads a
 * packaged test issue bundle; the pager test uses a MultiIssuePager written here over issues read
 * back from the repository. Every joined bridge is kept in a list so teardown can cancel it, then
 * destroys the audio service only if a test created it, closes the database and stops the server.
 */
package com.raltalor.purple.android.ui.web

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.net.Uri
import app.issue.OnIssueChangedEvent
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import com.raltalor.purple.android.commons.bundle.TestIssuePackage
import com.raltalor.purple.android.kiosk.KioskServices
import com.raltalor.purple.android.media.audio.DefaultBackgroundAudioService
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment
import com.raltalor.purple.android.presenter.storytelling.MultiIssuePager
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import com.raltalor.purple.android.ui.web.issue.IssueJavaScriptInterfaceInstanceFactory
import com.raltalor.purple.android.ui.web.issuepager.IssuePagerJavaScriptInterfaceInstanceFactory
import com.raltalor.purple.android.ui.web.media.MediaJavaScriptInterfaceInstanceFactory
import dispatchers.DefaultDispatcherProvider
import java.io.File
import kiosk.Issue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.raltalor.purple.android.AssetResourceReader
import stubs.server.StubServer

/**
 * The bridges the reader joins to the web views of an issue's pages (StorytellingModule's web view overrides), built
 * through the factories the component wires, over the app's services, and called as a page calls them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderBridgesTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private val webView = RecordingWebView(activity).also { activity.setContentView(it) }

    private val dispatcherProvider = DefaultDispatcherProvider()

    private val server = StubServer().start(0)

    private val kiosk = KioskServices(activity.application, server)

    private val bridges = mutableListOf<BaseJavaScriptInterface>()

    /** The app's audio service, created when the media bridge's test binds it. */
    private val audioService = lazy { Robolectric.buildService(DefaultBackgroundAudioService::class.java).create() }

    /** Joins the bridge as the engine joins a web view override: under its name, to the page's web view. */
    private fun <T : BaseJavaScriptInterface> join(bridge: T, name: String): T {
        webView.addJavascriptInterface(bridge, name)
        // Recording the bridge here is what lets stop() cancel it after the test.
        bridges += bridge
        return bridge
    }

    @After
    fun stop() {
        bridges.forEach { it.cancel() }
        // isInitialized() keeps tests that never touched the service from creating it only to
        // destroy it.
        if (audioService.isInitialized()) audioService.value.destroy()
        kiosk.catalogDatabase.close()
        server.stop()
    }

    @Test
    fun mediaBridgePlaysTheAppsResourcesInTheAudioServiceAndReportsItsStatus() {
        val application = activity.application
        // get() yields the created service instance, whose binder is handed to the shadow below
        // and whose playback state is read at the end.
        val audio = audioService.value.get()
        // Mapping the service's intent to its component and this instance's binder makes a bind
        // with that intent land on the same service the test reads from.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
            DefaultBackgroundAudioService.newIntent(application),
            ComponentName(application, DefaultBackgroundAudioService::class.java), audio.onBind(null)
        )
        val resources = with(kiosk.services) {
            PurpleAppResourcesManager(
                application, AssetResourceReader(application), persistentDataService, appConfigManager,
                requestUrlBuilder, connectivityService, okHttpClient, dispatcherProvider
            )
        }
        // A 64-byte file is written under the resources directory so the resource url started
        // below has a file to load; its bytes are not real audio, yet the state still reaches
        // LOADING.
        File(resources.resourcesDir(), "default/intro.mp3").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(64))
        // The instance factory takes its dependencies as provider lambdas; providerOf wraps it as
        // a provider, and get() yields the factory that creates the bridge for a web view.
        val factory = MediaJavaScriptInterfaceFactoryImpl.providerOf(
            MediaJavaScriptInterfaceInstanceFactory.create(
                { dispatcherProvider }, { resources }, { kiosk.issueContentManager }, { CoroutineScope(SupervisorJob()) }
            )
        ).get()
        val media = join(factory.create(webView), "_media")

        // Switching status listeners on pushes the current status to the page; with nothing loaded
        // yet its state is NONE.
        media.hasStatusListeners(true)
        assertTrue(webView.awaitScript("\"media.status\"").contains(""""state":"NONE""""))
        // Seeking with nothing loaded is refused with the NOT_LOADED code rather than ignored.
        media.seekTo("s1", """{"time":1000}""")
        assertTrue(webView.awaitScript("\"s1\",").contains(""""code":"NOT_LOADED""""))
        media.startAudio("a1", """{"url":"resource://dynamic/intro.mp3","displayName":"Intro"}""")
        // The start call answers first; the status push that follows carries LOADING with the
        // resource url as the item id.
        webView.awaitScript("""_callCallbackWithResult("a1")""")
        val loading = webView.awaitScript(""""state":"LOADING"""")
        assertTrue(loading, loading.contains(""""id":"resource://dynamic/intro.mp3""""))
        // The service plays the bridge's temp file through a file URI, not the resource url
        // itself.
        assertEquals(Uri.fromFile(media.tempFile).toString(), audio.getPlaybackStateFlow().value.url)
        // A requested rate of 3 is answered as 2.0, the rate in effect after the bridge limits it.
        media.setPlaybackRate("r1", """{"playbackRate":3}""")
        assertTrue(webView.awaitScript("\"r1\",").contains("""{"playbackRate":2.0}"""))
    }

    @Test
    fun issueBridgeGivesThePagesTableOfContentsAndBaseUrlOfTheIssueShown() {
        // runBlocking waits for the test issue's bundle to load before the bridge is built over
        // it.
        val bundle = runBlocking { ContentBundleUtils.loadBundle(TestIssuePackage.issue()) }
        val factory = IssueJavaScriptInterfaceFactoryImpl.providerOf(IssueJavaScriptInterfaceInstanceFactory.create { dispatcherProvider }).get()
        // pub-1_42 is the content id the bridge puts into the stcontent base url checked below.
        val issue = join(factory.create(webView, "pub-1_42", bundle, IssuePagerFragment()), "_issue")

        issue.getBaseUrl("b1")
        assertTrue(webView.awaitScript("\"b1\",").contains("""{"baseUrl":"stcontent://pub-1_42/"}"""))
        issue.getPages("p1")
        val pages = webView.awaitScript("\"p1\",")
        // Pages come in bundle order, each with its id, alias and zero-based index.
        assertTrue(pages, pages.contains(""""id":"page-1","alias":"cover","index":0"""))
        assertTrue(pages, pages.contains(""""title":"The story"""") && pages.contains(""""url":"page2.xml""""))
        issue.getToc("t1")
        val toc = webView.awaitScript("\"t1\",")
        assertTrue(toc, toc.contains(""""pageId":"page-2"""") && toc.contains(""""section":"Features""""))
        // SIDEWAYS is not a target the bridge accepts, so the call fails on validation.
        issue.openFile("o1", """{"url":"stcontent://pub-1_42/a.pdf","target":"SIDEWAYS"}""")
        assertTrue(webView.awaitScript("\"o1\",").contains("No valid target provided"))
    }

    /** The pager of the issues opened together, as the presenter shows them; going to an issue selects it. */
    private class Pager(override val issues: List<Issue>) : MultiIssuePager {
        override var selectedIndex = 0
        /**
         * The page position follows the selected issue, so after going to index 1 the bridge would
         * report position 1 of pageCount 2.
         */
        override val pagePosition get() = selectedIndex
        override val pageCount get() = issues.size
        /**
         * replay = 1 keeps the latest change, so a listener that starts collecting after
         * goToIssueAtIndex still receives it.
         */
        override val issueChanges = MutableSharedFlow<OnIssueChangedEvent>(replay = 1)
        override fun goToIssueAtIndex(index: Int) {
            selectedIndex = index
            issueChanges.tryEmit(OnIssueChangedEvent(index))
        }
    }

    @Test
    fun issuePagerBridgeReportsThePagersIssuesAndGoesToTheOneAPageNames() {
        // The destructuring relies on the issues coming back in the order the ids were asked for.
        val (news, garden) = runBlocking { kiosk.downloadableIssueService.getIssuesById(listOf("news-1", "garden-1")) }
        // news-1 was bought and its purchase has run out since, as the catalog sync records it; garden-1 came with its publication's subscription
        val (lapsed, subscribed) = runBlocking {
            kiosk.repository.run {
                val stored = getLocalIssues()
                // saveIssue returns the saved issue, and these returned issues are what the pager
                // holds, so the bridge sees the edited purchase flags and options.
                saveIssue(stored.single { it.id == news.id }.copy(purchasable = true, purchased = false, purchaseOptions = emptySet())) to
                    saveIssue(stored.single { it.id == garden.id }.copy(purchaseOptions = setOf(CatalogPurchaseOption.APP_STORE_SUBSCRIPTION)))
            }
        }
        val pager = Pager(listOf(lapsed, subscribed))
        val factory = IssuePagerJavaScriptInterfaceFactoryImpl.providerOf(IssuePagerJavaScriptInterfaceInstanceFactory.create { dispatcherProvider }).get()
        // garden-1 is the issue this page shows, so the bridge reports index 1 while the pager's
        // selectedIndex is still 0.
        val issuePager = join(factory.create(webView, "garden-1", pager), "_issuePager")

        issuePager.getInfo("i1")
        val info = webView.awaitScript("\"i1\",")
        // The lapsed issue is reported as purchasable, unpurchased and expired, and its
        // publication as unpurchased; the subscribed issue is not expired and its publication
        // counts as purchased.
        assertTrue(info, info.contains(""""selectedIndex":0,"index":1,"items":[{"id":"news-1","name":"News 1","isPurchased":false,""" +
            """"isPurchasable":true,"isExpired":true,"publication":{"id":"pub-news","name":"Daily News","isPurchased":false}}"""))
        assertTrue(info, info.contains(""""isExpired":false,"publication":{"id":"pub-garden","name":"Garden Monthly","isPurchased":true}"""))
        assertTrue(info, info.contains(""""pageInfo":{"position":0,"total":2}"""))
        // Listeners are switched on before navigating, so the issueChange event reaches the page.
        issuePager.hasIssueChangeListeners(true)
        issuePager.navigateTo("n1", """{"issueId":"garden-1"}""")
        webView.awaitScript("""_callCallbackWithResult("n1")""")
        // The bridge moves the pager by matching the issue id against the pager's issues and
        // calling goToIssueAtIndex, which sets selectedIndex to 1.
        assertEquals(1, pager.selectedIndex)
        assertTrue(webView.awaitScript("\"issuePager.issueChange\"").contains(""""selectedIndex":1"""))
        // An id that is not among the pager's issues fails with NOT_FOUND.
        issuePager.navigateTo("n2", """{"issueId":"gone"}""")
        assertTrue(webView.awaitScript("\"n2\",").contains(""""code":"NOT_FOUND""""))
    }
}
