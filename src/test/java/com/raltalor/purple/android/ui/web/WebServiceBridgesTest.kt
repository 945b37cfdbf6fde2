/*
 * Tests the bridges that front app services, account, entitlement, metadata, store, tracking,
 * consent and content, each over the smallest service that shows its behavior: objects written
 * here for account, store, tracking and content, the app's own managers for metadata and consent,
 * and for entitlement the app's services talking to a StubServer over the stubs/data folder. Each
 * bridge is joined to the recording web view under its name and called with a callback id and
 * JSON, and its answer is read from the evaluated scripts. Teardown cancels every joined bridge
 * and stops the server only when the entitlement test started one.
 */
package com.raltalor.purple.android.ui.web

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import app.model.api.IssueMetadata
import com.raltalor.purple.android.commons.connectivity.ConnectivityListener
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.ui.web.content.ContentJavaScriptInterface
import content.DownloadableIssueService
import android.content.Context
import app.persistence.ResourcePreferences
import com.raltalor.purple.android.R
import com.raltalor.purple.android.cmp.DefaultConsentManagementPlatform
import com.raltalor.purple.android.config.DynamicConfigManager
import com.raltalor.purple.android.consent.CMPContext
import com.raltalor.purple.android.ui.web.consent.ConsentJavaScriptInterface
import config.settings.SettingsManager
import app.account.AccountEvent
import app.account.AccountService
import app.account.AccountState
import app.account.DefaultUserData
import app.account.UserData
import app.issuecontent.KioskManager
import app.purchases.BillingService
import app.purchases.ConsumeOptions
import app.purchases.SubscriptionCodesManager
import app.analytics.events.AnalyticsEvent
import billing.BillingPurchase
import billing.ProductDetails
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType
import com.raltalor.purple.android.AppServices
import com.raltalor.purple.android.NoActionUrls
import com.raltalor.purple.android.NoTracking
import com.raltalor.purple.android.account.AlreadyLoggedInException
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl
import com.raltalor.purple.android.account.AssignLocalPurchasesErrorCause
import com.raltalor.purple.android.account.AssignLocalPurchasesFailedException
import com.raltalor.purple.android.account.AssignmentMode
import com.raltalor.purple.android.entitlement.EntitlementApi
import com.raltalor.purple.android.entitlement.PurpleEntitlementManager
import com.raltalor.purple.android.entitlement.PurpleUserManager
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCode
import com.raltalor.purple.android.kiosk.purple.billing.BillingException
import com.raltalor.purple.android.kiosk.purple.billing.ProrationMode
import com.raltalor.purple.android.tracking.TrackingDispatcher
import com.raltalor.purple.android.ui.web.account.AccountJavaScriptInterface
import com.raltalor.purple.android.ui.web.entitlement.EntitlementJavaScriptInterface
import com.raltalor.purple.android.ui.web.metadata.MetadataJavascriptInterface
import com.raltalor.purple.android.ui.web.store.StoreJavaScriptInterface
import com.raltalor.purple.android.ui.web.tracking.TrackingJavaScriptInterface
import dispatchers.DefaultDispatcherProvider
import java.io.File
import kiosk.Issue
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import metadata.MetadataManager
import metadata.MetadataManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import purchases.PurchaseEvent
import result.Outcome
import result.Success
import stubs.server.StubServer

/**
 * The bridges that front the app's services (account, entitlement, metadata, store, tracking), each
 * joined to a web view under its name and called as a page calls it, answering through the scripts
 * the app evaluates in the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebServiceBridgesTest {

    private val activity: Activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    private val webView = RecordingWebView(activity).also { activity.setContentView(it) }

    private val dispatcherProvider = DefaultDispatcherProvider()

    private val bridges = mutableListOf<BaseJavaScriptInterface>()

    /**
     * Null unless the entitlement test started a server, so teardown stops one only then.
     */
    private var server: StubServer? = null

    /**
     * Adds the bridge to the web view under its name and records it so cancelBridges cancels it
     * after the test.
     */
    private fun <T : BaseJavaScriptInterface> join(bridge: T, name: String): T {
        webView.addJavascriptInterface(bridge, name)
        bridges += bridge
        return bridge
    }

    @After
    fun cancelBridges() {
        bridges.forEach { it.cancel() }
        server?.stop()
    }

    @Test
    fun accountBridgeLogsInAndGivesTheServicesRefusalsTheirCodes() {
        val accountService = object : AccountService {
            // The state flow is the account's one record: login, logout and getUserData all read
            // or write it.
            val state = MutableStateFlow<AccountState>(AccountState.LoggedOut)
            override fun getEvents() = MutableSharedFlow<AccountEvent>()
            override fun getLoginState() = state
            override fun getUserData(): UserData? = (state.value as? AccountState.LoggedIn)?.userData
            override suspend fun login(token: String) {
                // A second login while logged in throws, and the bridge turns that into
                // ALREADY_LOGGED_IN.
                if (state.value is AccountState.LoggedIn) throw AlreadyLoggedInException()
                state.value = AccountState.LoggedIn(DefaultUserData(token))
            }
            override suspend fun logout() {
                state.value = AccountState.LoggedOut
            }
            // Every assignment fails with INVALID_ACCOUNT_TOKEN and a message, so the test can
            // check that both reach the page.
            override suspend fun assignLocalPurchases(assignmentMode: AssignmentMode) =
                throw AssignLocalPurchasesFailedException(AssignLocalPurchasesErrorCause.INVALID_ACCOUNT_TOKEN, "token refused")
        }
        val account = join(AccountJavaScriptInterface(webView, dispatcherProvider, accountService), "_account")

        account.login("l1", """{"token":"t-1"}""")
        webView.awaitScript("""_callCallbackWithResult("l1")""")
        account.getUserData("u1")
        // The user data carries the token the first login stored.
        assertTrue(webView.awaitScript("\"u1\",").contains(""""token":"t-1""""))
        account.login("l2", """{"token":"t-2"}""")
        assertTrue(webView.awaitScript("\"l2\",").contains(""""code":"ALREADY_LOGGED_IN""""))
        // The mode string REASSIGN is passed on as the assignment mode; the refusal that comes
        // back must carry both the cause code and the message.
        account.assignLocalPurchases("a1", """{"mode":"REASSIGN"}""")
        val refused = webView.awaitScript("\"a1\",")
        assertTrue(refused, refused.contains(""""code":"INVALID_ACCOUNT_TOKEN""""))
        assertTrue(refused, refused.contains("token refused"))
    }

    @Test
    fun entitlementBridgeAnswersALoginWithTheUserOrTheServersRefusal() {
        // File("stubs/data") is resolved against the test's working directory, and the started
        // server is kept so teardown can stop it.
        val stubServer = StubServer(File("stubs/data")).start(0).also { server = it }
        val services = AppServices(activity.application, stubServer)
        val entitlementManager = with(services) {
            // The manager is built from the app's services: their config, persistent data,
            // retrofit and the entitlement API it creates, with a user manager over the same
            // persistent data.
            PurpleEntitlementManager(
                appConfigManager, persistentDataService, retrofit, retrofit.create(EntitlementApi::class.java),
                NoTracking, PurpleUserManager(persistentDataService), metadataManager, requestUrlBuilder, NoActionUrls
            )
        }
        // The kiosk manager does nothing, so the test depends on no issue being deleted.
        val kioskManager = object : KioskManager {
            override suspend fun deleteIssue(issue: Issue?, silent: Boolean) = Unit
            override suspend fun deleteAllIssues() = Unit
            override fun initialize() = Unit
        }
        val entitlement = join(EntitlementJavaScriptInterface(webView, dispatcherProvider, entitlementManager, kioskManager), "_entitlement")

        // Wrong credentials end in the error callback; only that it is an error is checked.
        entitlement.login("e1", """{"username":"reader","password":"wrong"}""")
        assertTrue(webView.awaitScript("\"e1\",").contains("_callCallbackWithError"))
        // Correct credentials answer with the user name and the LOGGED_IN state.
        entitlement.login("e2", """{"username":"reader","password":"reader-secret"}""")
        val loggedIn = webView.awaitScript("\"e2\",")
        assertTrue(loggedIn, loggedIn.contains(""""userName":"reader""""))
        assertTrue(loggedIn, loggedIn.contains(""""state":"LOGGED_IN""""))
    }

    @Test
    fun metadataBridgeGivesThePagesValuesAndTheAppsMetadata() {
        val metadataManager = MetadataManagerImpl()
        // The listener adds deviceId to the metadata, which getValue finds below although
        // getMetadata does not list it.
        metadataManager.addMetadataListener(object : MetadataManager.MetadataListener {
            override fun metadata() = mapOf("deviceId" to "d-1")
        })
        val metadata = join(MetadataJavascriptInterface(webView, dispatcherProvider, metadataManager), "_metadata")
        // The value is added from the app side before the page asks for it.
        metadata.addValue("issueId", "42")

        metadata.getValue("m1", """{"key":"issueId"}""")
        assertTrue(webView.awaitScript("\"m1\",").contains("\"42\""))
        metadata.getValue("m2", """{"key":"deviceId"}""")
        assertTrue(webView.awaitScript("\"m2\",").contains("\"d-1\""))
        metadata.getMetadata("m3")
        // getMetadata's answer holds only the values added through addValue, here the single pair
        // issueId 42; listener metadata is reachable through getValue alone.
        assertTrue(webView.awaitScript("\"m3\",").contains("""{"issueId":"42"}"""))
    }

    /**
     * Records the arguments of replacePurchase and answers with a subscription purchase carrying
     * token-1; purchase() throws because the store test only changes subscriptions.
     */
    private class RecordingBilling : BillingService {
        var replaced: List<Any?>? = null
        override fun purchaseEvents() = MutableSharedFlow<BillingService.PurchaseEvent>()
        override suspend fun restorePurchases() = Unit
        override suspend fun getProductDetails(productIds: List<String>): Map<String, ProductDetails> = emptyMap()
        override suspend fun purchase(activity: Activity, productId: String, consumeOptions: ConsumeOptions?):
            Outcome<BillingPurchase, BillingException> = error("not called")
        override suspend fun replacePurchase(
            activity: Activity, productId: String, oldProductId: String?, prorationMode: ProrationMode?
        ): Outcome<BillingPurchase?, BillingException> {
            replaced = listOf(productId, oldProductId, prorationMode)
            return Success(BillingPurchase(productId, PurchaseType.SUBSCRIPTION, "token-1", "app"))
        }
    }

    @Test
    fun storeBridgeListsCodesLatestExpiryFirstAndChangesSubscriptions() {
        val codes = object : SubscriptionCodesManager {
            override val subscriptionChanges = MutableSharedFlow<SubscriptionCodesManager.SubscriptionCodesChanged>()
            // Three codes, one without expiry and two with 1000 and 2000, must be listed LATER,
            // SOON, NOEXPIRY: latest expiry first and the code without expiry last.
            override fun subscriptionCodes() =
                setOf(SubscriptionCode("NOEXPIRY"), SubscriptionCode("SOON", 1_000), SubscriptionCode("LATER", 2_000))
            // Adding or removing codes throws, so the test fails if the bridge ever calls them.
            override suspend fun addSubscriptionCodes(codes: Set<String>) = error("not called")
            override suspend fun removeSubscriptionCodes(codes: Set<String>) = error("not called")
        }
        val billing = RecordingBilling()
        val store = join(
            StoreJavaScriptInterface(webView, dispatcherProvider, billing, codes, ConnectivityServiceImpl(activity)),
            "_store"
        )

        store.getSubscriptionCodes("c1")
        assertTrue(webView.awaitScript("\"c1\",").contains("""["LATER","SOON","NOEXPIRY"]"""))
        // A change with an old product and a proration mode goes through replacePurchase, with the
        // DEFERRED string turned into ProrationMode.DEFERRED, and the purchase token comes back to
        // the page.
        store.subscribe("s1", """{"productId":"yearly","change":{"oldProductId":"monthly","prorationMode":"DEFERRED"}}""")
        assertTrue(webView.awaitScript("\"s1\",").contains(""""purchaseToken":"token-1""""))
        assertEquals(listOf("yearly", "monthly", ProrationMode.DEFERRED), billing.replaced)
        // A change without prorationMode is refused with ILLEGAL_ARGUMENTS.
        store.subscribe("s2", """{"productId":"yearly","change":{"oldProductId":"monthly"}}""")
        assertTrue(webView.awaitScript("\"s2\",").contains("ILLEGAL_ARGUMENTS"))
    }

    @Test
    fun trackingBridgeTracksPurchasesAndViewsWithTheirAttributes() {
        val tracked = mutableListOf<com.raltalor.purple.android.tracking.TrackingEvent>()
        // Delegation to NoTracking fills the interface's other members; actions, views and
        // purchases are all recorded into one list, in call order.
        val dispatcher = object : TrackingDispatcher by NoTracking {
            override fun trackAction(action: AnalyticsEvent) {
                // The cast fails the test if the bridge tracks an action of another event type.
                tracked += action as com.raltalor.purple.android.tracking.TrackingEvent
            }
            override fun trackView(view: views.TrackingView) {
                tracked += view
            }
            override fun trackPurchase(purchase: PurchaseEvent) {
                tracked += purchase
            }
        }
        val tracking = join(TrackingJavaScriptInterface(webView, dispatcherProvider, dispatcher), "_tracking")

        // A purchase call carries key, product, price, currency and attributes; each call is
        // awaited before the next, so the list fills in call order.
        tracking.trackPurchase("p1", """{"key":"buy","productId":"yearly","price":5,"currencyCode":"EUR","attributes":{"plan":"y"}}""")
        webView.awaitScript("""_callCallbackWithResult("p1")""")
        tracking.trackView("v1", """{"key":"kiosk","attributes":{"tab":"new"}}""")
        webView.awaitScript("""_callCallbackWithResult("v1")""")
        tracking.trackAction("a1", """{"key":"tap"}""")
        webView.awaitScript("""_callCallbackWithResult("a1")""")
        // Each recorded event keeps the key it was called with, in call order.
        assertEquals(listOf("buy", "kiosk", "tap"), tracked.map { it.eventKey })
        // Attribute names come back upper-cased, plan to PLAN and tab to TAB, while their values
        // stay as given.
        assertEquals(mapOf("PLAN" to "y"), tracked[0].optionalParameters)
        assertEquals(mapOf("TAB" to "new"), tracked[1].optionalParameters)
        // A purchase without a price is refused through the error callback.
        tracking.trackPurchase("p2", """{"key":"buy","productId":"yearly","currencyCode":"EUR"}""")
        assertTrue(webView.awaitScript("\"p2\",").contains("_callCallbackWithError"))
    }

    @Test
    fun consentBridgeGivesTheTrackingSettingAsTheVendorsGrant() {
        // Settings read from the app's resources and its app_settings preferences; the consent
        // platform gets them through CMPContext.
        val settings = SettingsManager(
            activity.application,
            ResourcePreferences(activity.resources, activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE))
        )
        // The dynamic config answers null for every key.
        val platform = DefaultConsentManagementPlatform(CMPContext(activity.application, settings, object : DynamicConfigManager {
            override fun getString(key: String): String? = null
        }))
        // Tracking is disallowed before the bridge is built, so the vendor grant reads false.
        settings.putBooleanRes(R.string.setting_allow_tracking_key, false)
        val consent = join(ConsentJavaScriptInterface(webView, dispatcherProvider, NoActionUrls, platform), "_consent")

        consent.getConsent("g1", """{"vendorId":"analytics"}""")
        // No purpose has been granted, so purposeGrants is empty.
        assertTrue(webView.awaitScript("\"g1\",").contains("""{"vendorId":"analytics","vendorGrant":false,"purposeGrants":{}}"""))
        // Granting consent for a purpose answers with a plain result.
        consent.grantConsent("g2", """{"vendorId":"analytics","purposeIds":["1"]}""")
        webView.awaitScript("""_callCallbackWithResult("g2")""")
        // A request without a vendorId fails through the error callback.
        consent.getConsent("g3", "{}")
        assertTrue(webView.awaitScript("\"g3\",").contains("_callCallbackWithError"))
    }

    /**
     * An issue whose only varying part is its id: contentId is pub-1_ followed by the id, the
     * publication is fixed, and every flag is false.
     */
    private class StandIssue(override val id: String) : Issue {
        override val contentId = "pub-1_$id"
        override val version = 1
        override val name = "Issue $id"
        override val alias: String? = null
        override val publication = object : IssueMetadata {
            override val id = "pub-1"
            override val name = "News"
            override val propertyMap = emptyMap<String, String>()
        }
        override val propertyMap = emptyMap<String, String>()
        override val downloadSize = 0L
        override val publicationTimestamp = 0L
        override val isPreview = false
        override val isLocked = false
        override val isExcludedFromCleanup = false
    }

    @Test
    fun contentBridgeOpensTheKnownIssuesInTheCallersOrderAndReportsWhenNoneIsLeft() {
        // Only x-1 and x-2 are known; any other id finds no issue.
        val known = listOf("x-2", "x-1").associateWith { StandIssue(it) }
        val issues = object : DownloadableIssueService {
            override suspend fun getIssue(id: String): Issue? = known[id]
            // The found issues come back reversed, so the bridge must reorder them itself to
            // follow the ids it was given.
            override suspend fun getIssuesById(ids: List<String>) = ids.mapNotNull { known[it] }.reversed()
            override suspend fun getIssueByIssueAlias(alias: String): Issue? = null
            override suspend fun getIssuesByIssueAlias(alias: String): Issue? = null
            override suspend fun getIssueByExternalId(externalId: String): Issue? = null
            override suspend fun getIssuesByExternalId(externalId: String): Issue? = null
        }
        val opened = mutableListOf<OpenContentParams>()
        val kioskContext = object : KioskContext(activity.application) {
            override suspend fun initialize() = Unit
            override fun getNotices() = emptyList<de.psdev.licensesdialog.model.Notice>()
            override fun getTrackingParams() = emptyMap<String, String>()
            // Records every request to open content and accepts it, so the test sees exactly what
            // the bridge asked to open.
            override suspend fun shouldOpenContent(params: OpenContentParams, optionalExtras: Bundle?): Boolean {
                opened += params
                return true
            }
        }
        // Reports a connection, Wi-Fi included, at every call.
        val online = object : ConnectivityService {
            override fun addListener(connectivityListener: ConnectivityListener) = Unit
            override fun removeListener(connectivityListener: ConnectivityListener) = false
            override fun isConnected() = true
            override fun isWifiConnected() = true
        }
        // Only tracked actions are recorded; views and purchases go to NoTracking.
        val tracked = mutableListOf<AnalyticsEvent>()
        val tracking = object : TrackingDispatcher by NoTracking {
            override fun trackAction(action: AnalyticsEvent) {
                tracked += action
            }
        }
        val content = join(ContentJavaScriptInterface(webView, dispatcherProvider, kioskContext, online, issues, tracking), "_content")

        // Ids x-1, gone, x-2: the service finds them as x-2 then x-1, the unknown id is dropped,
        // and the opened params list x-1 then x-2 as the caller gave them, with the initial
        // issue's page index 3 passed through.
        content.open("o1", """{"issueIds":["x-1","gone","x-2"],"initialIssue":{"id":"x-2","page":{"index":3}}}""")
        webView.awaitScript("""_callCallbackWithResult("o1")""")
        val params = opened.single()
        assertEquals(listOf("x-1", "x-2"), params.issueIds)
        assertEquals(3, params.initialIssue!!.initialPage!!.index)

        // When none of the given ids is found the call fails with NO_ISSUES_FOUND, one action is
        // tracked naming collection/gone under ISSUE, and nothing more is opened.
        content.open("o2", """{"issueIds":["gone"],"isOfflineOnly":true}""")
        assertTrue(webView.awaitScript("\"o2\",").contains(""""code":"NO_ISSUES_FOUND""""))
        assertEquals(mapOf("ISSUE" to "collection/gone"), (tracked.single() as com.raltalor.purple.android.tracking.TrackingEvent).optionalParameters)
        assertEquals(1, opened.size)
    }
}
