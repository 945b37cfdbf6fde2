/*
 * Runs the catalog bridge against the kiosk services wired to a StubServer, while the kiosk
 * manager, issue storage and billing service are objects written here. Calls go through the
 * bridge's public methods with a callback id and JSON, and answers are read from the scripts it
 * evaluates in the recording web view. A delete is checked from two sides: the kiosk manager
 * records the ids it is asked to remove, and the repository is queried afterwards. Teardown
 * cancels the bridge before it closes the catalog database and stops the server.
 */
package com.raltalor.purple.android.ui.web

import android.app.Activity
import android.app.Application
import app.issuecontent.IssueStorage
import app.issuecontent.KioskManager
import app.purchases.BillingService
import app.purchases.ConsumeOptions
import billing.BillingPurchase
import billing.ProductDetails
import com.raltalor.purple.android.kiosk.purple.billing.BillingException
import com.raltalor.purple.android.kiosk.purple.billing.ProrationMode
import kotlinx.coroutines.flow.MutableSharedFlow
import result.Outcome
import com.raltalor.purple.android.kiosk.KioskServices
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface
import dispatchers.DefaultDispatcherProvider
import kiosk.Issue
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer

/**
 * The catalog bridge joined to a web view under its name, over the catalog and kiosk services that talk to the
 * catalog stand-in: a page lists the catalog's issues, and starts and deletes downloads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CatalogBridgeTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private val webView = RecordingWebView(activity).also { activity.setContentView(it) }

    private val server = StubServer().start(0)

    private val kiosk = KioskServices(activity.application, server)

    /** The issues the kiosk was asked to remove. */
    private val removed = mutableListOf<String>()

    private val kioskManager = object : KioskManager {
        override suspend fun deleteIssue(issue: Issue?, silent: Boolean) {
            // The test expects only issues the bridge found to reach this method; a null issue
            // would throw here and fail the test.
            removed += issue!!.id
        }
        override suspend fun deleteAllIssues() = Unit
        override fun initialize() = Unit
    }

    /**
     * Reports storage as ready and holding nothing, so hasIssue is false for every id and every
     * size is zero.
     */
    private val issueStorage = object : IssueStorage {
        override val issueCount = 0
        override fun removeIssue(issueId: String) = Unit
        override fun getIssueSize(issue: Issue) = 0L
        override fun clearIssue(issueId: String) = Unit
        override fun hasIssue(issueId: String) = false
        override val isReady = true
    }

    /** No class of the app implements the kiosk's BillingService yet; the bridge only listens to its events. */
    private val billing = object : BillingService {
        // Each call returns a new flow that nothing emits into, so whatever the bridge collects
        // from it never arrives.
        override fun purchaseEvents() = MutableSharedFlow<BillingService.PurchaseEvent>()
        override suspend fun restorePurchases() = Unit
        override suspend fun getProductDetails(productIds: List<String>): Map<String, ProductDetails> = emptyMap()
        // error() throws if a purchase is ever started, which turns an unexpected call into a test
        // failure.
        override suspend fun purchase(activity: Activity, productId: String, consumeOptions: ConsumeOptions?):
            Outcome<BillingPurchase, BillingException> = error("not called")
        override suspend fun replacePurchase(activity: Activity, productId: String, oldProductId: String?, prorationMode: ProrationMode?):
            Outcome<BillingPurchase?, BillingException> = error("not called")
    }

    private val catalog = CatalogJavaScriptInterface(
        webView, DefaultDispatcherProvider(), kiosk.repository, kioskManager, kiosk.issueContentManager,
        billing, kiosk.subscriptionCodesManager, kiosk.entitlementManager, issueStorage,
        kiosk.services.connectivityService, kiosk.accountService
    ).also { webView.addJavascriptInterface(it, "_catalog") }

    @After
    fun stop() {
        // The bridge is cancelled first so its running work stops before the database it reads is
        // closed and the server goes away.
        catalog.cancel()
        kiosk.catalogDatabase.close()
        server.stop()
    }

    @Test
    fun pageListsTheCatalogsIssues() {
        // The answer must be a result call rather than an error, and it must name both catalog
        // issues, news-1 and garden-1.
        catalog.getIssues("c1", """{"first":20}""")
        val issues = webView.awaitScript("\"c1\",")
        assertTrue(issues, issues.startsWith("window.purple._callCallbackWithResult"))
        assertTrue(issues, issues.contains(""""id":"news-1"""") && issues.contains(""""id":"garden-1""""))
    }

    @Test
    fun downloadsOfUnknownIssuesFailAndStoredIssuesAreDeleted() {
        // An unknown id fails per issue: the result maps each id to its own success flag and error
        // code instead of failing the whole call.
        catalog.startDownloads("s1", """{"issueIds":["nope"]}""")
        val started = webView.awaitScript("\"s1\",")
        assertTrue(started, started.contains(""""nope":{"success":false,"errorCode":"NOT_FOUND"}"""))

        // Only news-1 is stored before the delete, so the one delete call covers both a stored id
        // and an unknown one.
        runBlocking { kiosk.repository.saveIssue(kiosk.repository.getLocalIssueDetails(listOf("news-1"), true).single()) }
        catalog.deleteIssues("d1", """{"issueIds":["news-1","nope"]}""")
        val deleted = webView.awaitScript("\"d1\",")
        assertTrue(deleted, deleted.contains(""""news-1":{"success":true,"""))
        assertTrue(deleted, deleted.contains(""""nope":{"success":false,"errorCode":"NOT_FOUND"}"""))
        // Only the found issue reaches the kiosk manager; the unknown id never gets past the
        // bridge.
        assertEquals(listOf("news-1"), removed)
        // After the delete the repository no longer returns the issue.
        assertNull(runBlocking { kiosk.repository.getIssue("news-1") })
    }
}
