/*
 * Builds the catalog and kiosk object graph in the same way the app's modules build it, against
 * the given StubServer. Properties are initialised top to bottom, so anything needed by an earlier
 * property is passed as a Provider lambda that reads the later property only when it is first
 * used. issueContentManager is lazy: it is built on first access, after every other property
 * exists, and it resets the process-wide content manager first.
 */
package com.raltalor.purple.android.kiosk

import android.app.Application
import app.account.UserDataStore
import app.issuecontent.CatalogIssueContentUrlBuilder
import app.issuecontent.PackageBundleUrlResolver
import billing.PlayBillingService
import com.raltalor.purple.android.AppServices
import com.raltalor.purple.android.NoActionUrls
import com.raltalor.purple.android.NoTracking
import com.raltalor.purple.android.account.AccountServiceImpl
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.content.manager.AndroidContentManager
import com.raltalor.purple.android.entitlement.EntitlementApi
import com.raltalor.purple.android.entitlement.PurpleEntitlementManager
import com.raltalor.purple.android.entitlement.PurpleUserManager
import com.raltalor.purple.android.kiosk.purchases.CatalogPurchasesManager
import com.raltalor.purple.android.kiosk.purchases.CatalogSubscriptionCodesManager
import dispatchers.DefaultDispatcherProvider
import javax.inject.Provider
import kioskconfig.KioskConfigurationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import stubs.server.StubServer

/**
 * The catalog and kiosk services joined as CatalogModule and the app/issuecontent factories join them, talking
 * to the stand-in [server]; the catalog is reached at the server's address where the app reads the kiosk's
 * base URL from its resources.
 */
class KioskServices(val application: Application, server: StubServer) {

    /**
     * Supplies the shared app configuration, persistent data service, retrofit client, URL builder
     * and device services that the managers below draw on.
     */
    val services = AppServices(application, server)

    private val module = CatalogModule()

    private val dispatcherProvider = DefaultDispatcherProvider()

    val kioskConfigurationManager = KioskConfigurationManager(application, services.appConfigManager)

    /**
     * with(services) lets the constructor arguments name AppServices members directly.
     */
    val entitlementManager = with(services) {
        PurpleEntitlementManager(
            appConfigManager, persistentDataService, retrofit, retrofit.create(EntitlementApi::class.java),
            NoTracking, PurpleUserManager(persistentDataService), metadataManager, requestUrlBuilder, NoActionUrls
        )
    }

    val catalogDatabase = module.provideCatalogDatabase(application)

    /**
     * subscriptionCodesManager and accountService are declared further down, so they are wrapped
     * in Provider lambdas; reading them directly here would yield null, because their initializers
     * have not run yet.
     */
    private val queryProvider = module.provideQueryProvider(
        application, kioskConfigurationManager, services.deviceIdManager, entitlementManager,
        Provider { subscriptionCodesManager }, Provider { accountService }
    )

    /**
     * The catalog URL is baseUrl followed directly by "graphql", so baseUrl is expected to end
     * with a slash; toHttpUrl throws if the result is malformed. The SupervisorJob scope keeps one
     * failed child coroutine from cancelling the others.
     */
    val repository: GraphQLCatalogRepository = module.provideGraphQLCatalogRepository(
        application, "${server.baseUrl}graphql".toHttpUrl(), queryProvider, OkHttpClient(), catalogDatabase,
        entitlementManager, Provider { issueContentManager }, CoroutineScope(SupervisorJob())
    )

    /**
     * Shares the repository and persistent data service with the account service and the purchases
     * manager below.
     */
    val subscriptionCodesManager: CatalogSubscriptionCodesManager = CatalogSubscriptionCodesManager(repository, services.persistentDataService, NoTracking)

    val accountService: AccountServiceImpl = AccountServiceImpl(UserDataStore(services.persistentDataService), repository)

    /**
     * The same dispatcherProvider is also handed to the issue content manager.
     */
    val downloadableIssueService = module.provideDownloadableIssueService(CatalogDownloadableIssueService(repository, dispatcherProvider))

    val billingService = PlayBillingService()

    /**
     * internal, so it is visible only within this module.
     */
    internal val purchasesManager = CatalogPurchasesManager(
        application, repository, billingService, services.persistentDataService, entitlementManager, NoTracking
    )

    /**
     * Uses the default synchronized lazy, so it is built once on first access and then reused.
     */
    val issueContentManager: PurpleIssueContentManager by lazy {
        // The content manager is a process-wide singleton; each test starts from a new one on its own application.
        AndroidContentManager::class.java.getDeclaredField("sharedInstance").apply { isAccessible = true }.set(null, null)
        // The sharedInstance field was just cleared, so getInstance builds a new instance for this
        // application.
        val contentManager = AndroidContentManager.getInstance(application)
        // runBlocking waits for initialize to finish before the manager is handed to
        // PurpleIssueContentManager.
        runBlocking { contentManager.initialize() }
        // Issue content URLs depend on the stored subscription codes, the entitlement and the
        // account, so all three are passed in.
        val urlBuilder = CatalogIssueContentUrlBuilder(subscriptionCodesManager, services.requestUrlBuilder, entitlementManager, accountService)
        PurpleIssueContentManager(
            contentManager, entitlementManager, kioskConfigurationManager, services.settingsManager, NoTracking,
            downloadableIssueService, services.connectivityService,
            module.provideCatalogUrl(PackageBundleUrlResolver(repository, kioskConfigurationManager, urlBuilder)), dispatcherProvider
        )
    }
}
