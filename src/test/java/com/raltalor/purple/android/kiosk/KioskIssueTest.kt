/*
 * Drives the kiosk's purchase, catalog, account and subscription-code services, all built by
 * KioskServices over a StubServer. A purchase call goes through purchasesManager to the
 * PlayBillingService, and its outcome is then read back through downloadableIssueService or the
 * repository. JUnit makes a new instance for each test method, so each test gets its own server,
 * services and catalog database, and stop releases them afterwards.
 */
package com.raltalor.purple.android.kiosk

import android.app.Activity
import android.app.Application
import billing.BillingPurchase
import com.raltalor.purple.android.account.AssignmentMode
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType
import kiosk.IssueInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import result.Failure
import result.Success
import stubs.server.StubServer

/**
 * A purchase that is not paid, a paid one whose receipt unlocks its issue and is assigned to the account, and
 * subscription codes, through the kiosk's services as the app joins them, against the catalog stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KioskIssueTest {

    private val application: Application = RuntimeEnvironment.getApplication()

    /**
     * Port 0 is passed here; KioskServices builds the catalog URL from server.baseUrl, so nothing
     * depends on a fixed port number.
     */
    private val server = StubServer().start(0)

    private val kiosk = KioskServices(application, server)

    @After
    fun stop() {
        // The catalog database is closed before the server it was filled from is stopped.
        kiosk.catalogDatabase.close()
        server.stop()
    }

    @Test
    fun anUnpaidIssueIsNeitherBoughtNorOpened() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).get()

        // No BillingPurchase was added to the billing service, so the purchase has nothing to
        // confirm and must come back as a Failure.
        val purchase = kiosk.purchasesManager.purchase(activity, "product.news.2")

        assertTrue(purchase is Failure)
        // news-2 must be bought before it can be read, so it is not taken from the catalog.
        assertTrue(kiosk.downloadableIssueService.getIssuesById(listOf("news-2")).isEmpty())
    }

    @Test
    fun aPaidPurchasesReceiptUnlocksItsIssueAndIsAssignedToTheAccount() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // The billing service is primed with a single purchase of the product, carrying a token
        // and the app's own package name, before purchase runs, so the purchase call finds it as
        // already paid.
        kiosk.billingService.addPurchase(BillingPurchase("product.news.2", PurchaseType.SINGLE_PURCHASE, "token-news-2", application.packageName))

        assertTrue(kiosk.purchasesManager.purchase(activity, "product.news.2") is Success)
        // single() throws if the catalog returns no issue or more than one for the id, so this
        // also checks that exactly one matches.
        val bought = kiosk.downloadableIssueService.getIssuesById(listOf("news-2")).single() as IssueInfo
        // Before any login the issue is unlocked only through the store purchase.
        assertEquals(setOf(CatalogPurchaseOption.APP_STORE_PURCHASE), bought.purchaseOptions)

        // the device's purchases recorded on the account are the account's as well
        kiosk.accountService.login("account-1")
        // Runs after login, so the device's purchases go to the logged-in account.
        kiosk.accountService.assignLocalPurchases(AssignmentMode.ASSIGN)
        // forceRefresh = true is passed so the details are read after the assignment.
        val assigned = kiosk.repository.getLocalIssueDetails(listOf("news-2"), forceRefresh = true).single()
        assertEquals(setOf(CatalogPurchaseOption.APP_STORE_PURCHASE, CatalogPurchaseOption.ACCOUNT), assigned.purchaseOptions)
    }

    @Test
    fun aSubscriptionCodeIsAddedAndRemoved() = runBlocking {
        val codes = kiosk.subscriptionCodesManager

        // One valid and one invalid code go in together; the cast throws ClassCastException if the
        // call returns a Failure instead.
        val added = (codes.addSubscriptionCodes(setOf("GARDEN2024", "WRONG")) as Success).value
        assertEquals(setOf("GARDEN2024"), added.addedCodes)
        assertEquals(setOf("WRONG"), added.invalidCodes)
        assertEquals(setOf("GARDEN2024"), codes.subscriptionCodes().map { it.code }.toSet())
        // Adding a code that is already stored reports it under duplicateCodes instead of
        // addedCodes.
        assertEquals(setOf("GARDEN2024"), (codes.addSubscriptionCodes(setOf("GARDEN2024")) as Success).value.duplicateCodes)

        val removed = (codes.removeSubscriptionCodes(setOf("GARDEN2024")) as Success).value
        assertEquals(setOf("GARDEN2024"), removed.removedCodes)
        // After removal the stored list is empty, not merely missing the code.
        assertTrue(codes.subscriptionCodes().isEmpty())
    }
}
