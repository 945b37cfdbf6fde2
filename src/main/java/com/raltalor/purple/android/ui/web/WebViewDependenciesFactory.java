/*
 * Builds a PurpleWebViewContext from nineteen injected services. Each get() asks every stored
 * Provider for one value and hands the values, in a fixed order, to newInstance. newInstance
 * passes them positionally to the PurpleWebViewContext constructor, so each call produces a new
 * context object. create is a static equivalent of the constructor, and newInstance can also be
 * called directly with ready objects when no providers are at hand.
 */
package com.raltalor.purple.android.ui.web;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.bookmarks.BookmarkManager;
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.tracking.TrackingDispatcher;

import app.account.AccountService;
import dagger.internal.Factory;
import dispatchers.DispatcherProvider;
import content.DownloadableIssueService;
import javax.inject.Provider;
import app.issuecontent.KioskManager;
import app.issuecontent.IssueStorage;
import kotlinx.coroutines.CoroutineScope;
import metadata.MetadataManager;
import app.purchases.BillingService;
import app.purchases.SubscriptionCodesManager;
import app.storage.AppResourcesManager;

public final class WebViewDependenciesFactory implements Factory<PurpleWebViewContext> {

    /**
     * Field names do not follow the types they hold. This one yields the AccountService, the first
     * constructor argument; fields such as settingsProvider and pageProvider below must be matched
     * by type, not by name.
     */
    private final Provider<AccountService> sessionProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<AppResourcesManager> resourceSourceProvider;

    private final Provider<BookmarkManager> bookmarkManagerProvider;

    private final Provider<ConnectivityService> connectivityProvider;

    private final Provider<ConsentManagementPlatform> consentPlatformProvider;

    /**
     * Yields the DispatcherProvider, passed as the seventh argument.
     */
    private final Provider<DispatcherProvider> settingsProvider;

    /**
     * Yields the DownloadableIssueService, passed as the eighth argument.
     */
    private final Provider<DownloadableIssueService> storageProvider;

    private final Provider<EntitlementManager> entitlementManagerProvider;

    private final Provider<GraphQLCatalogRepository> catalogRepositoryProvider;

    /**
     * Yields the IssueStorage, passed as the eleventh argument.
     */
    private final Provider<IssueStorage> downloadProvider;

    private final Provider<IssueContentManager> issueContentManagerProvider;

    private final Provider<KioskContext> kioskContextProvider;

    /**
     * Yields the KioskManager, passed as the fourteenth argument.
     */
    private final Provider<KioskManager> assetsProvider;

    /**
     * Yields the BillingService, passed as the fifteenth argument.
     */
    private final Provider<BillingService> pageProvider;

    /**
     * Yields the MetadataManager, passed as the sixteenth argument.
     */
    private final Provider<MetadataManager> preferencesProvider;

    /**
     * Yields the SubscriptionCodesManager, passed as the seventeenth argument.
     */
    private final Provider<SubscriptionCodesManager> networkProvider;

    private final Provider<TrackingDispatcher> trackerProvider;

    /**
     * Last of the nineteen arguments in the constructor, create, newInstance and get alike.
     */
    private final Provider<CoroutineScope> coroutineScopeProvider;

    /**
     * Only stores the providers; none is called until get(), so building this factory creates no
     * service.
     */
    public WebViewDependenciesFactory(Provider<AccountService> sessionProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<AppResourcesManager> resourceSourceProvider, Provider<BookmarkManager> bookmarkManagerProvider, Provider<ConnectivityService> connectivityProvider, Provider<ConsentManagementPlatform> consentPlatformProvider, Provider<DispatcherProvider> settingsProvider, Provider<DownloadableIssueService> storageProvider, Provider<EntitlementManager> entitlementManagerProvider, Provider<GraphQLCatalogRepository> catalogRepositoryProvider, Provider<IssueStorage> downloadProvider, Provider<IssueContentManager> issueContentManagerProvider, Provider<KioskContext> kioskContextProvider, Provider<KioskManager> assetsProvider, Provider<BillingService> pageProvider, Provider<MetadataManager> preferencesProvider, Provider<SubscriptionCodesManager> networkProvider, Provider<TrackingDispatcher> trackerProvider, Provider<CoroutineScope> coroutineScopeProvider) {
        this.sessionProvider = sessionProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.resourceSourceProvider = resourceSourceProvider;
        this.bookmarkManagerProvider = bookmarkManagerProvider;
        this.connectivityProvider = connectivityProvider;
        this.consentPlatformProvider = consentPlatformProvider;
        this.settingsProvider = settingsProvider;
        this.storageProvider = storageProvider;
        this.entitlementManagerProvider = entitlementManagerProvider;
        this.catalogRepositoryProvider = catalogRepositoryProvider;
        this.downloadProvider = downloadProvider;
        this.issueContentManagerProvider = issueContentManagerProvider;
        this.kioskContextProvider = kioskContextProvider;
        this.assetsProvider = assetsProvider;
        this.pageProvider = pageProvider;
        this.preferencesProvider = preferencesProvider;
        this.networkProvider = networkProvider;
        this.trackerProvider = trackerProvider;
        this.coroutineScopeProvider = coroutineScopeProvider;
    }

    /**
     * Same as the constructor, taking the nineteen providers in the same order.
     */
    public static WebViewDependenciesFactory create(Provider<AccountService> sessionProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<AppResourcesManager> resourceSourceProvider, Provider<BookmarkManager> bookmarkManagerProvider, Provider<ConnectivityService> connectivityProvider, Provider<ConsentManagementPlatform> consentPlatformProvider, Provider<DispatcherProvider> settingsProvider, Provider<DownloadableIssueService> storageProvider, Provider<EntitlementManager> entitlementManagerProvider, Provider<GraphQLCatalogRepository> catalogRepositoryProvider, Provider<IssueStorage> downloadProvider, Provider<IssueContentManager> issueContentManagerProvider, Provider<KioskContext> kioskContextProvider, Provider<KioskManager> assetsProvider, Provider<BillingService> pageProvider, Provider<MetadataManager> preferencesProvider, Provider<SubscriptionCodesManager> networkProvider, Provider<TrackingDispatcher> trackerProvider, Provider<CoroutineScope> coroutineScopeProvider) {
        return new WebViewDependenciesFactory(sessionProvider,actionUrlManagerProvider,resourceSourceProvider,bookmarkManagerProvider,connectivityProvider,consentPlatformProvider,settingsProvider,storageProvider,entitlementManagerProvider,catalogRepositoryProvider,downloadProvider,issueContentManagerProvider,kioskContextProvider,assetsProvider,pageProvider,preferencesProvider,networkProvider,trackerProvider,coroutineScopeProvider);
    }

    /**
     * Several parameter names differ from the provider names; for example, downloadManager is the
     * IssueContentManager, issueDeleter the KioskManager and connector the BillingService. Only
     * order and type decide which constructor slot each value fills.
     */
    public static PurpleWebViewContext newInstance(AccountService session, ActionUrlManager actionUrlManager, AppResourcesManager resourceSource, BookmarkManager bookmarkManager, ConnectivityService connectivity, ConsentManagementPlatform consentPlatform, DispatcherProvider settings, DownloadableIssueService storage, EntitlementManager entitlementManager, GraphQLCatalogRepository catalogRepository, IssueStorage download, IssueContentManager downloadManager, KioskContext kioskContext, KioskManager issueDeleter, BillingService connector, MetadataManager preferences, SubscriptionCodesManager networkManager, TrackingDispatcher tracker, CoroutineScope coroutineScope) {
        return new PurpleWebViewContext(session,actionUrlManager,resourceSource,bookmarkManager,connectivity,consentPlatform,settings,storage,entitlementManager,catalogRepository,download,downloadManager,kioskContext,issueDeleter,connector,preferences,networkManager,tracker,coroutineScope);
    }

    @Override
    public PurpleWebViewContext get() {
        // Calls get() on each of the nineteen providers once per call, in constructor order.
        // Whether repeated calls see the same service objects depends on those providers, but the
        // returned PurpleWebViewContext is always a new object.
        return newInstance(sessionProvider.get(), actionUrlManagerProvider.get(), resourceSourceProvider.get(), bookmarkManagerProvider.get(), connectivityProvider.get(), consentPlatformProvider.get(), settingsProvider.get(), storageProvider.get(), entitlementManagerProvider.get(), catalogRepositoryProvider.get(), downloadProvider.get(), issueContentManagerProvider.get(), kioskContextProvider.get(), assetsProvider.get(), pageProvider.get(), preferencesProvider.get(), networkProvider.get(), trackerProvider.get(), coroutineScopeProvider.get());
    }
}
