/*
 * Provides the catalog stack: the Room catalog database, the GraphQL server URL, a query provider
 * filled with app and device details, the GraphQL repository and synchronizer, and bindings from
 * interfaces to their implementations. Objects reach one another only through method parameters:
 * the server URL, query provider, HTTP client and database are inputs to the repository factory,
 * and the repository is in turn an input to the synchronizer and to
 * CatalogDownloadableIssueService. The module holds no fields, so every method builds its result
 * from its arguments alone.
 */
package com.raltalor.purple.android.kiosk

import android.app.Application
import android.os.Build
import androidx.room.Room
import app.account.AccountService
import app.catalog.model.CatalogQueries
import app.catalog.model.CatalogRepositoryFactory
import app.catalogdb.Version_7_8_AddMultiImagePackageBundleAttachments
import app.catalogdb.Version_9_10_AddCompletedPurchases
import kioskconfig.KioskConfigurationManager
import app.bootstrap.Initializer as DeviceIdManager
import content.DownloadableIssueService
import content.manager.PackageBundleUrlProvider
import javax.inject.Provider
import app.issuecontent.IssueDeleter
import app.issuecontent.IssueStorage
import app.issuecontent.PackageBundleUrlResolver
import app.persistence.PersistentDataService
import app.purchases.BillingService
import app.purchases.SubscriptionCodesManager as SubscriptionCodeManager
import com.raltalor.purple.android.bookmarks.BookmarkManager
import com.raltalor.purple.android.catalog.CatalogSynchronizer
import com.raltalor.purple.android.catalog.GraphQLCatalogSynchronizer
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.db.catalog.Version_1_2_AddOnDeleteCascade
import com.raltalor.purple.android.catalog.graphql.DefaultQueryProvider
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.config.ReleaseMode
import com.raltalor.purple.android.entitlement.EntitlementManager
import kotlinx.coroutines.CoroutineScope
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

internal class CatalogModule {

    /**
     * Opens the database file named catalog.db with the three migrations registered here, covering
     * the 1→2, 7→8 and 9→10 schema steps.
     */
    fun provideCatalogDatabase(application: Application): CatalogDatabase {
        return run {
            Room
                .databaseBuilder(application, CatalogDatabase::class.java, "catalog.db")
                .addMigrations(Version_1_2_AddOnDeleteCascade)
                .addMigrations(Version_7_8_AddMultiImagePackageBundleAttachments)
                .addMigrations(Version_9_10_AddCompletedPurchases)
                .build()
        }
    }

    /**
     * Wrapping the provider in lazy means no IssueContentManager is obtained while the repository
     * is built; provider.get() runs only when the repository first reads that value.
     */
    fun provideGraphQLCatalogRepository(
        application: Application,
        serverUrl: HttpUrl,
        graphQLQueryProvider: CatalogQueries,
        okHttpClient: OkHttpClient,
        catalogDatabase: CatalogDatabase,
        entitlementManager: EntitlementManager,
        issueContentManagerProvider: Provider<IssueContentManager>,
        appCoroutineScope: CoroutineScope,
    ): GraphQLCatalogRepository {
        // The arguments are positional, so any change here must follow the parameter order of
        // createCatalogRepository; note that okHttpClient comes last, after the lazy manager.
        return CatalogRepositoryFactory.createCatalogRepository(
            application,
            serverUrl,
            graphQLQueryProvider,
            catalogDatabase,
            entitlementManager,
            appCoroutineScope,
            lazy { issueContentManagerProvider.get() },
            okHttpClient,
        )
    }

    /**
     * Configuration and device values are read once, when this method runs, so a later change to
     * the kiosk configuration or screen configuration is not seen by the returned provider.
     */
    fun provideQueryProvider(
        application: Application,
        kioskConfigurationManager: KioskConfigurationManager,
        deviceIdManager: DeviceIdManager,
        entitlementManager: EntitlementManager,
        subscriptionCodesManagerProvider: Provider<SubscriptionCodeManager>,
        accountServiceProvider: Provider<AccountService>,
    ): CatalogQueries {
        val appId = kioskConfigurationManager.appId
        val appVersion = kioskConfigurationManager.appVersion
        val authKey = kioskConfigurationManager.apiKey
        val platform = "android"
        // Test content is requested only when the release mode equals ReleaseMode.TEST; every
        // other mode sends preview = false.
        val requestTestContent = kioskConfigurationManager.releaseMode == ReleaseMode.TEST
        val deviceModel = Build.MODEL
        val deviceOS = Build.VERSION.RELEASE
        // Taken from the configuration current at creation, e.g. a device whose smallest width is
        // 600dp passes 600.
        val smallestScreenWidthDp = application.resources.configuration.smallestScreenWidthDp

        // Subscription codes and the account service are passed as Providers, so the query
        // provider resolves them itself rather than at construction.
        return DefaultQueryProvider(
            appId = appId,
            appVersion = appVersion,
            apiKey = authKey,
            platform = platform,
            preview = requestTestContent,
            deviceIdManager = deviceIdManager,
            deviceModel = deviceModel,
            deviceOs = deviceOS,
            smallestScreenWidthDp = smallestScreenWidthDp,
            entitlementManager = entitlementManager,
            subscriptionCodesManagerProvider = subscriptionCodesManagerProvider,
            accountServiceProvider = accountServiceProvider,
        )
    }

    /**
     * Returns whatever the provider yields on each call; the CatalogSynchronizer type is satisfied
     * by the GraphQL implementation.
     */
    fun provideSynchronizer(graphQLCatalogSynchronizerProvider: Provider<GraphQLCatalogSynchronizer>): CatalogSynchronizer {
        return graphQLCatalogSynchronizerProvider.get()
    }

    /**
     * Binds the interface to the catalog-backed implementation without wrapping it.
     */
    fun provideDownloadableIssueService(catalogDownloadableIssueService: CatalogDownloadableIssueService): DownloadableIssueService {
        return catalogDownloadableIssueService
    }

    /**
     * Names differ between parameters and constructor arguments: the BillingService goes in as
     * purchasesManager, the IssueDeleter as kioskManager and the IssueStorage as
     * issueCleanupManager.
     */
    fun provideGraphQLCatalogSynchronizer(
        application: Application,
        graphQLCatalogRepository: GraphQLCatalogRepository,
        kioskPurchasesManager: BillingService,
        kioskManager: IssueDeleter,
        issueContentManager: IssueContentManager,
        issueCleanupManager: IssueStorage,
        catalogDatabase: CatalogDatabase,
        persistentDataService: PersistentDataService,
        bookmarkManager: BookmarkManager,
    ): GraphQLCatalogSynchronizer {
        return GraphQLCatalogSynchronizer(
            application = application,
            repository = graphQLCatalogRepository,
            purchasesManager = kioskPurchasesManager,
            kioskManager = kioskManager,
            issueContentManager = issueContentManager,
            issueCleanupManager = issueCleanupManager,
            catalogDatabase = catalogDatabase,
            persistentDataService = persistentDataService,
            bookmarkManager = bookmarkManager,
        )
    }

    /**
     * addPathSegment appends graphql after the base path, filling a trailing empty segment, so a
     * base path of /api/ or /api both become /api/graphql; toHttpUrl throws
     * IllegalArgumentException when baseUrl is not a valid http or https URL.
     */
    fun provideServerUrl(kioskConfigurationManager: KioskConfigurationManager): HttpUrl {
        return kioskConfigurationManager.baseUrl
            .toHttpUrl()
            .newBuilder()
            .addPathSegment("graphql")
            .build()
    }

    /**
     * The resolver is returned unchanged as the PackageBundleUrlProvider.
     */
    fun provideCatalogUrl(catalogUrlProvider: PackageBundleUrlResolver): PackageBundleUrlProvider {
        return catalogUrlProvider
    }
}
