/*
 * Wires the app's object graph as chains of providers. A root component is built once from the
 * application and the error reporting service, and nested components are each made by a builder
 * from their parent. Providers are assigned to fields in dependency order during construction, so
 * no object exists until something calls get(), injects a member or calls a component method.
 * Inner components read outer providers straight from their fields, which is how scoped objects
 * are shared downward. Dependency cycles are broken with DelegateFactory placeholders, and each
 * must be filled before its first get().
 */
package com.raltalor.purple.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import androidx.work.ListenableWorker;

import com.raltalor.purple.android.account.AccountServiceImpl;
import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.actionurls.ActionUrlMapper;
import com.raltalor.purple.android.actionurls.PurpleAppActionUrlHandler;
import com.raltalor.purple.android.bookmarks.BookmarkDatabase;
import com.raltalor.purple.android.bookmarks.BookmarkManager;
import com.raltalor.purple.android.bookmarks.PurpleBookmarkManager;
import com.raltalor.purple.android.catalog.CatalogSynchronizationWorker;
import com.raltalor.purple.android.catalog.CatalogSynchronizationWorkerAssistedFactory;
import com.raltalor.purple.android.catalog.CatalogSynchronizationWorkerFactory;
import com.raltalor.purple.android.catalog.CatalogSynchronizer;
import com.raltalor.purple.android.catalog.ChildWorkerFactory;
import com.raltalor.purple.android.catalog.DaggerWorkerFactory;
import com.raltalor.purple.android.catalog.GraphQLCatalogSynchronizer;
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase;
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
import com.raltalor.purple.android.cmp.PrivacyManagerDialogFragment;
import com.raltalor.purple.android.config.DynamicConfigManager;
import com.raltalor.purple.android.config.PurpleDynamicConfigManager;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.core.PurpleDeviceIdManager;
import com.raltalor.purple.android.core.startup.AppInitializationManager;
import com.raltalor.purple.android.entitlement.EntitlementApi;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.entitlement.PurpleEntitlementManager;
import com.raltalor.purple.android.entitlement.PurpleEntitlementManagerFactory;
import com.raltalor.purple.android.entitlement.PurpleUserManager;
import com.raltalor.purple.android.entitlement.PurpleUserManagerFactory;
import com.raltalor.purple.android.entitlement.UserManager;
import com.raltalor.purple.android.feedback.FeedbackEmailHelper;
import com.raltalor.purple.android.installreferrer.AndroidInstallReferrerService;
import com.raltalor.purple.android.installreferrer.AndroidInstallReferrerServiceFactory;
import com.raltalor.purple.android.installreferrer.InstallReferrerService;
import com.raltalor.purple.android.kiosk.CatalogDownloadableIssueService;
import com.raltalor.purple.android.kiosk.CatalogModule;
import com.raltalor.purple.android.kiosk.DefaultKioskManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.OpenContentParams;
import com.raltalor.purple.android.kiosk.PurpleIssueCleanupManager;
import com.raltalor.purple.android.kiosk.PurpleIssueContentManager;
import com.raltalor.purple.android.kiosk.PurpleKioskActionUrlHandler;
import com.raltalor.purple.android.kiosk.PurpleKioskContext;
import com.raltalor.purple.android.kiosk.purchases.CatalogPurchasesManager;
import com.raltalor.purple.android.kiosk.purchases.CatalogSubscriptionCodesManager;
import com.raltalor.purple.android.lifecycle.DefaultAppLifecycleService;
import com.raltalor.purple.android.menu.AppMenuManager;
import com.raltalor.purple.android.menu.PurpleAppMenuManager;
import com.raltalor.purple.android.menu.PurpleAppMenuManagerFactory;
import com.raltalor.purple.android.plugin.PluginManager;
import com.raltalor.purple.android.presenter.ContentPresenter;
import com.raltalor.purple.android.presenter.storytelling.ContentLoaderFragment;
import com.raltalor.purple.android.presenter.storytelling.ContentLoaderFragmentViewModel;
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment;
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragmentViewModel;
import com.raltalor.purple.android.presenter.storytelling.MultiIssueContentPresenterFragment;
import com.raltalor.purple.android.presenter.storytelling.MultiIssueContentPresenterFragmentViewModel;
import com.raltalor.purple.android.presenter.storytelling.PresenterMode;
import com.raltalor.purple.android.presenter.storytelling.PresenterStorytellingFragment;
import com.raltalor.purple.android.presenter.storytelling.sharing.MultiPageShareDialogFragment;
import com.raltalor.purple.android.push.FcmIntentService;
import com.raltalor.purple.android.push.PurplePushListener;
import com.raltalor.purple.android.push.PurplePushManager;
import com.raltalor.purple.android.push.PushManager;
import com.raltalor.purple.android.rating.RatingManager;
import com.raltalor.purple.android.resources.PurpleAppResourcesManager;
import com.raltalor.purple.android.status.AppStatusChecker;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.ui.DefaultStorageMissingDialogFragment;
import com.raltalor.purple.android.ui.ExternalStorageFoundDialogFragment;
import com.raltalor.purple.android.ui.WebViewLifecycleManager;
import com.raltalor.purple.android.ui.WebViewLifecycleManagerFactory;
import com.raltalor.purple.android.ui.about.AppInfoFragment;
import com.raltalor.purple.android.ui.entitlement.LoginViewModelFactory;
import com.raltalor.purple.android.ui.entitlement.HtmlEntitlementLoginFragment;
import com.raltalor.purple.android.ui.menu.AppMenuFragment;
import com.raltalor.purple.android.ui.menu.AppMenuFragmentViewModel;
import com.raltalor.purple.android.ui.onboarding.HtmlOnboardingFragment;
import com.raltalor.purple.android.ui.onboarding.HtmlOnboardingFragmentViewModel;
import com.raltalor.purple.android.ui.settings.DeleteContentPreference;
import com.raltalor.purple.android.ui.settings.DeleteContentProgressDialogFragment;
import com.raltalor.purple.android.ui.settings.DeleteContentProgressDialogViewModel;
import com.raltalor.purple.android.ui.settings.IssueCleanupIssueCountPreference;
import com.raltalor.purple.android.ui.settings.IssueCleanupPreference;
import com.raltalor.purple.android.ui.settings.MoveContentPreference;
import com.raltalor.purple.android.ui.settings.MoveContentProgressDialogFragment;
import com.raltalor.purple.android.ui.settings.MoveContentProgressDialogViewModel;
import com.raltalor.purple.android.ui.settings.MoveContentDialogFragment;
import com.raltalor.purple.android.ui.settings.SettingsFragment;
import com.raltalor.purple.android.ui.settings.DeleteContentDialogFragment;
import com.raltalor.purple.android.ui.settings.StoragePreference;
import com.raltalor.purple.android.ui.settings.TrackingPreference;
import com.raltalor.purple.android.ui.splash.UpdateDialogFragment;
import com.raltalor.purple.android.ui.splash.UpdateDialogFragmentInjector;
import com.raltalor.purple.android.ui.splash.AppStatusErrorDialogFragment;
import com.raltalor.purple.android.ui.splash.AppStatusErrorDialogFragmentInjector;
import com.raltalor.purple.android.ui.splash.SplashFragment;
import com.raltalor.purple.android.ui.splash.SplashFragmentInjector;
import com.raltalor.purple.android.ui.web.AppJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.AppJavaScriptInterfaceProvider;
import com.raltalor.purple.android.ui.web.BookmarkJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.BookmarkJavaScriptInterfaceProvider;
import com.raltalor.purple.android.ui.web.ConsentJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.ConsentJavaScriptInterfaceFactoryImpl;
import com.raltalor.purple.android.ui.web.IssueJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.IssueJavaScriptInterfaceFactoryImpl;
import com.raltalor.purple.android.ui.web.EntitlementJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.EntitlementJavaScriptInterfaceFactoryImpl;
import com.raltalor.purple.android.ui.web.IssuePagerJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.IssuePagerJavaScriptInterfaceFactoryImpl;
import com.raltalor.purple.android.ui.web.ContentJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.ContentJavaScriptInterfaceFactoryImpl;
import com.raltalor.purple.android.ui.web.CatalogJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.CatalogJavaScriptInterfaceFactoryImpl;
import com.raltalor.purple.android.ui.web.MediaJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.MediaJavaScriptInterfaceFactoryImpl;
import com.raltalor.purple.android.ui.web.StoreJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.StoreJavaScriptInterfaceFactoryImpl;
import com.raltalor.purple.android.ui.web.PurpleWebViewContext;
import com.raltalor.purple.android.ui.web.StateJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.StateJavaScriptInterfaceProvider;
import com.raltalor.purple.android.ui.web.ShareJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.ShareJavaScriptInterfaceProvider;
import com.raltalor.purple.android.ui.web.TrackingJavaScriptInterfaceFactory;
import com.raltalor.purple.android.ui.web.TrackingJavaScriptInterfaceFactoryImpl;
import com.raltalor.purple.android.ui.web.WebFragment;
import com.raltalor.purple.android.ui.web.app.AppJavaScriptInterfaceInstanceFactory;
import com.raltalor.purple.android.ui.web.media.MediaJavaScriptInterfaceInstanceFactory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.Serializer;

import retrofit2.Retrofit;

import app.account.AccountService;
import lifecycle.AppLifecycleService;
import app.storage.AppResourcesManager;
import appstatus.AppStatusApi;
import app.purchases.SubscriptionCodesManager;
import com.raltalor.purple.android.ui.web.bookmark.BookmarkJavaScriptInterfaceInstanceFactory;
import com.raltalor.purple.android.ui.web.consent.ConsentJavaScriptInterfaceInstanceFactory;
import content.DownloadableIssueService;
import com.raltalor.purple.android.ui.web.content.ContentJavaScriptInterfaceInstanceFactory;
import com.raltalor.purple.android.ui.web.issue.IssueJavaScriptInterfaceInstanceFactory;
import com.raltalor.purple.android.ui.web.entitlement.EntitlementJavaScriptInterfaceInstanceFactory;
import com.raltalor.purple.android.ui.web.issuepager.IssuePagerJavaScriptInterfaceInstanceFactory;
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterfaceInstanceFactory;
import app.issuecontent.AccountServiceFactory;
import app.issuecontent.CatalogSynchronizerFactory;
import app.issuecontent.DefaultKioskManagerFactory;
import app.issuecontent.EntitlementApiFactory;
import app.issuecontent.EntitlementInterceptorFactory;
import app.issuecontent.EntitlementManagerFactory;
import app.issuecontent.IssueCleanupManagerFactory;
import app.issuecontent.IssueContentManagerFactory;
import app.issuecontent.KioskManager;
import app.issuecontent.PurpleKioskContextFactory;
import firebase.FirebaseService;
import onboarding.OnboardingManager;
import com.raltalor.purple.android.ResourcesFactory;
import com.raltalor.purple.android.SharedPreferencesFactory;
import presenting.PresenterContextFactory;
import com.raltalor.purple.android.ui.web.store.StoreJavaScriptInterfaceInstanceFactory;
import com.raltalor.purple.android.ui.web.state.StateJavaScriptInterfaceInstanceFactory;
import storytelling.ContentLoaderComponent;
import storytelling.ContentLoaderViewModelModule;
import app.issue.ContentPresenterFactory;
import storytelling.IssuePagerFragmentComponent;
import app.issue.IssuePagerFragmentInjector;
import dependencies.PresenterDependencies;
import content.manager.ContentProvider2;
import presenter.PresenterService;
import app.issue.StorytellingModule;
import app.issue.PresenterModule;
import app.issue.PresenterConfig;
import app.issue.PresenterModeFactory;
import app.issue.IssueFragmentFactory;
import storytelling.PresenterSessionFactory;
import app.issue.StorytellingPresenterComponent;
import app.issue.GenericViewModelFactory;
import com.raltalor.purple.android.ui.web.share.ShareJavaScriptInterfaceInstanceFactory;
import com.raltalor.purple.android.ui.web.tracking.TrackingJavaScriptInterfaceInstanceFactory;
import androidx.preference.PreferenceManager;
import app.account.UserDataStore;
import app.bootstrap.Initializer;
import app.catalog.model.CatalogQueries;
import app.issuecontent.ActivityTracker;
import app.issuecontent.CatalogIssueContentUrlBuilder;
import app.issuecontent.CatalogSourceFactory;
import app.issuecontent.HttpClientFactory;
import app.issuecontent.IssueContentUrlBuilder;
import app.issuecontent.IssueStorage;
import app.issuecontent.KioskActionUrlHandlerFactory;
import app.issuecontent.KioskManagerBindingFactory;
import app.issuecontent.KioskRepositoryFactory;
import app.issuecontent.KioskServiceFactory;
import app.issuecontent.PackageBundleUrlResolver;
import app.issuecontent.UserAgentInterceptorFactory;
import app.persistence.InitializablePreferences;
import app.persistence.PersistentDataService;
import app.purchases.BillingService;
import billing.PlayBillingService;
import com.raltalor.purple.android.bookmarks.SoftBookmarkManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.config.AppConfigManager;
import com.raltalor.purple.android.config.AppConfigProvider;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.tracking.TrackingDispatcher;
import config.settings.SettingsManager;
import content.manager.ContentManager;
import content.manager.PackageBundleUrlProvider;
import dispatchers.DispatcherProvider;
import firebase.PushRegistrationApi;
import kioskconfig.KioskConfigurationManager;
import metadata.MetadataManager;
import metadata.MetadataManagerImpl;
import presenter.PresenterManager;
import requests.PurpleManagerRequestUrlBuilder;
import sharing.AppSharingService;
import app.sharing.ShareMessageResolver;
import app.issue.MultiIssueFragmentInjector;
import com.raltalor.purple.android.ui.DefaultStorageMissingDialogFragment_MembersInjector;
import com.raltalor.purple.android.ui.ExternalStorageFoundDialogFragment_MembersInjector;
import com.raltalor.purple.android.ui.settings.SettingsPreferenceDataStore;
import com.raltalor.purple.android.ui.web.WebFragmentMembersInjector;
import com.raltalor.purple.android.ui.web.WebViewDependenciesFactory;
import errors.ErrorReporter;
import app.issue.IssuePagerViewModelFactory;
import app.issue.MultiIssueViewModelFactory;
import app.issue.PagerConfig;
import app.issue.PresenterServiceFactory;
import app.issue.StorytellingEngineFactory;
import app.issuecontent.ContentFileSystem;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import content.manager.ContentBundleLoader;
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils;

/**
 * Dagger wiring for the app, split into a root ApplicationComponent and a chain of nested
 * components: AppComponent (one per MainActivity), then StorytellingPresenterComponent, then
 * ContentLoaderComponent, then IssuePagerFragmentComponent. Each inner component keeps references
 * to its outer ones and reads their providers directly. So an object scoped in an outer component
 * is shared by every inner component built from it.
 */
@SuppressWarnings("java:S3740")
public final class DaggerAppComponent {
    /**
     * Only static members are used, so instances are never created.
     */
    private DaggerAppComponent() {}

    /**
     * The builder needs both application and firebaseService set before build(), or build()
     * throws.
     */
    public static ApplicationComponent.Builder builder() {
        // Each call returns a fresh builder. Two builders that are both built give two root
        // components with two independent sets of scoped objects, so only one root should serve
        // the process.
        return new ApplicationComponentBuilder();
    }

    /**
     * Root component, one per process. Providers wrapped in DoubleCheck create their object on the
     * first get() and return that same instance afterwards. Providers not wrapped that way may
     * create a new object on each get().
     */
    private static final class ApplicationComponentImpl implements ApplicationComponent {
        /**
         * kioskRetrofitProvider and retrofitProvider are two separate scoped Retrofit objects over
         * the same OkHttp client and base URL. The first feeds the entitlement API and
         * PurpleEntitlementManager. The second feeds push registration and the app status API.
         */
        private Provider<Retrofit> kioskRetrofitProvider;
        private Provider<SharedPreferences> bookmarkSharedPreferencesProvider;
        private Provider<EntitlementApi> entitlementApiProvider;
        private Provider<SoftBookmarkManager> bookmarkPreferencesProvider;
        private Provider<TrackingDispatcher> trackingManagerProvider;
        private Provider<DefaultKioskManager> defaultKioskManagerProvider;
        private Provider<PurpleUserManager> purpleUserManagerProvider;
        private Provider<KioskManager> kioskManagerProvider;
        private Provider<UserManager> userManagerProvider;
        private Provider<BookmarkDatabase> bookmarkDatabaseProvider;
        private Provider<AppResourcesManager> appResourcesManagerProvider;
        private Provider<PurpleBookmarkManager> purpleBookmarkManagerProvider;
        private Provider<ErrorReporter> appUrlsProvider;
        private Provider<BookmarkManager> bookmarkManagerProvider;
        private Provider<ActionUrlMapper> actionUrlMapperProvider;
        private Provider<PurpleIssueCleanupManager> purpleIssueCleanupManagerProvider;
        private Provider<CoroutineScope> coroutineScopeProvider;
        private Provider<IssueStorage> issueCleanupManagerProvider;
        private Provider<ActionUrlManager> actionUrlManagerProvider;
        private Provider<GraphQLCatalogSynchronizer> graphQLCatalogSynchronizerProvider;
        private Provider<PurpleEntitlementManager> purpleEntitlementManagerProvider;
        private Provider<CatalogSynchronizer> catalogSynchronizerProvider;
        private Provider<EntitlementManager> entitlementManagerProvider;
        /**
         * Held as the concrete factory, not as a Provider, because it is only handed to
         * CatalogSynchronizationWorkerAssistedFactory further down.
         */
        private CatalogSynchronizationWorkerFactory catalogSynchronizationWorkerFactory;
        private Provider<Interceptor> entitlementInterceptorProvider;
        /**
         * Typed as Provider<Object> because it is only stored and put into the worker map, which
         * needs a raw cast to take it as Provider<ChildWorkerFactory<?>>.
         */
        private Provider<Object> catalogSynchronizationWorkerAssistedFactoryProvider;
        private Provider<Interceptor> kioskInterceptorProvider;
        private Provider<Map<Class<? extends ListenableWorker>, Provider<ChildWorkerFactory<?>>>> workerFactoriesProvider;
        private Provider<Set<Interceptor>> interceptorsProvider;
        private Provider<DaggerWorkerFactory> daggerWorkerFactoryProvider;
        private Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;
        private Provider<InitializablePreferences> kioskPreferencesProvider;
        private Provider<PurpleAppResourcesManager> purpleAppResourcesManagerProvider;
        private Provider<ActivityTracker> issueNavigatorProvider;
        private Provider<FirebaseService> errorReportingServiceProvider;
        private Provider<PurpleKioskContext> purpleKioskContextProvider;
        private Provider<Retrofit> retrofitProvider;
        private Provider<KioskContext> kioskContextProvider;
        private Provider<PushRegistrationApi> pushApiProvider;
        private Provider<PresenterManager> appVersionInfoProvider;
        private Provider<PurplePushManager> purplePushManagerProvider;
        private Provider<PurpleKioskActionUrlHandler> purpleKioskActionUrlHandlerProvider;
        private Provider<PushManager> pushManagerProvider;
        private Provider<PurplePushListener> purplePushListenerProvider;
        private Provider<SettingsStore> localConfigProvider;
        private Provider<RatingManager> ratingManagerProvider;
        private Provider<PurpleDynamicConfigManager> purpleDynamicConfigManagerProvider;
        private Provider<PluginManager> pluginManagerProvider;
        private Provider<DynamicConfigManager> dynamicConfigManagerProvider;
        private Provider<AndroidInstallReferrerService> androidInstallReferrerServiceProvider;
        private Provider<ConsentManagementPlatformFactory> consentManagementPlatformFactoryProvider;
        private Provider<InstallReferrerService> installReferrerServiceProvider;
        private Provider<ConsentManagementPlatform> consentManagementPlatformProvider;
        private Provider<WebViewLifecycleManager> webViewLifecycleManagerProvider;
        private Provider<DefaultAppLifecycleService> defaultAppLifecycleServiceProvider;
        private Provider<AppStatusChecker> appStatusCheckerProvider;
        private Provider<AppLifecycleService> appLifecycleServiceProvider;
        private Provider<AppSharingService> appThemeProvider;
        private Provider<DispatcherProvider> errorReporterProvider;
        private Provider<AppStatusApi> appStatusApiProvider;
        private Provider<FeedbackEmailHelper> feedbackEmailHelperProvider;
        private Provider<AppInitializationManager> appInitializationManagerProvider;
        private Provider<AppStatusManager> appStatusManagerProvider;
        private Provider<OnboardingManager> onboardingManagerProvider;
        /**
         * After initialize(), applicationProvider and contextProvider hold the same
         * InstanceFactory, so both always return the Application passed to the builder.
         */
        private Provider<Application> applicationProvider;
        private Provider<HttpUrl> catalogUrlProvider;
        private Provider<Serializer> serializerProvider;
        private Provider<SettingsManager> appPropertiesProvider;
        private Provider<GraphQLCatalogRepository> graphQLCatalogRepositoryProvider;
        private Provider<PurpleAppMenuManager> purpleAppMenuManagerProvider;
        private Provider<MetadataManagerImpl> defaultAppStateTrackerProvider;
        private Provider<CatalogSubscriptionCodesManager> catalogSubscriptionCodesManagerProvider;
        private Provider<AppMenuManager> appMenuManagerProvider;
        private Provider<MetadataManager> appStateTrackerProvider;
        private Provider<SubscriptionCodesManager> subscriptionCodesManagerProvider;
        private Provider<IssueFragmentFactory> presenterSessionProvider;
        private Provider<AppConfigManager> appConfigProvider;
        private Provider<UserDataStore> accountStoreProvider;
        private Provider<ShareMessageResolver> shareManagerProvider;
        private Provider<AssetAccessor> appDirectoriesProvider;
        private Provider<AccountServiceImpl> accountServiceImplProvider;
        private Provider<Resources> resourcesProvider;
        private Provider<AccountService> accountServiceProvider;
        private Provider<Application> contextProvider;
        private Provider<CatalogQueries> graphQLRequestContextProvider;
        private Provider<SharedPreferences> sharedPreferencesProvider;
        private Provider<CatalogDatabase> catalogDatabaseProvider;
        private Provider<PersistentDataService> appPreferencesProvider;
        private Provider<ContentManager> contentStorageProvider;
        private Provider<AppConfigProvider> appConfigSourceProvider;
        private Provider<CatalogDownloadableIssueService> catalogDownloadableIssueServiceProvider;
        private Provider<PurpleDeviceIdManager> purpleDeviceIdManagerProvider;
        private Provider<DownloadableIssueService> downloadableIssueServiceProvider;
        private Provider<Initializer> deviceIdManagerProvider;
        private Provider<CatalogIssueContentUrlBuilder> networkStorageClientProvider;
        private Provider<PurpleManagerRequestUrlBuilder> clientInfoProvider;
        private Provider<IssueContentUrlBuilder> networkStorageProvider;
        private Provider<ConnectivityManager> connectivityManagerProvider;
        private Provider<PackageBundleUrlResolver> catalogIssueDownloaderProvider;
        private Provider<ConnectivityService> connectivityObserverProvider;
        private Provider<PackageBundleUrlProvider> issueDownloaderProvider;
        private Provider<Interceptor> clientInfoInterceptorProvider;
        private Provider<PurpleIssueContentManager> purpleIssueContentManagerProvider;
        private Provider<Interceptor> appInterceptorProvider;
        private Provider<IssueContentManager> issueContentManagerProvider;
        private Provider<KioskConfigurationManager> serverConfigProvider;
        /**
         * This field is billing.BillingService, the store connection, written with its package
         * because the imported app.purchases.BillingService is the type of
         * purchasesManagerProvider. CatalogPurchasesManager is bound to the imported interface and
         * receives this store connection as a constructor argument.
         */
        private Provider<billing.BillingService> storeConnectionProvider;
        private Provider<OkHttpClient> okHttpClientProvider;
        private Provider<CatalogPurchasesManager> catalogPurchasesManagerProvider;
        private Provider<HttpUrl> baseUrlProvider;
        private Provider<BillingService> purchasesManagerProvider;
        /**
         * Passed to the nested builders so they can reach the root providers.
         */
        private final ApplicationComponentImpl applicationComponent = this;
        /**
         * Kept as plain fields besides their providers, because contentStorage() and MainActivity
         * injection read them directly.
         */
        private final FirebaseService firebaseService;
        private final Application application;

        /**
         * The field assignments are ordered. A provider can be passed to a factory only once the
         * field holding it is set. Where objects depend on each other in a cycle, a
         * DelegateFactory stands in first and is filled in later by setDelegate.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final CatalogModule catalogModule, final ApplicationModule rollbarErrorReporterModule,
                final Application applicationParam, final FirebaseService firebaseService) {
            // The error reporter is created inside this call so that every later factory can take
            // errorReporterProvider as an input.
            appInitializationManagerProvider = DoubleCheck.provider(AppInitializationManager_Factory.create(
                    errorReporterProvider = DoubleCheck.provider(AppServices_Factory.create(rollbarErrorReporterModule))));
            // appPropertiesProvider holds the SettingsManager built from the application.
            // applicationProvider is assigned inside this call, so every later factory reads the
            // same InstanceFactory.
            appPropertiesProvider = DoubleCheck.provider(ApplicationServiceFactory.create(
                    applicationProvider = InstanceFactory.create(applicationParam)));
            // The cast keeps the concrete factory type so that AppConfigFactory gets the typed
            // provider. The field still holds it as a plain Provider.
            PassThroughFactory appStateTrackerFactory = (PassThroughFactory) (appStateTrackerProvider = PassThroughFactory.create(
                    defaultAppStateTrackerProvider = DoubleCheck.provider(MetadataManagerImpl::new)));
            // A lambda instead of a factory class. On the first get() it resolves the Application,
            // the SettingsManager and the MetadataManager through the typed pass-through factory.
            // DoubleCheck then returns that one AppConfigManager to every later caller, including
            // the config source, the logging interceptor and the base URL.
            appConfigProvider = DoubleCheck.provider(() -> new AppConfigManager(applicationProvider.get(), appPropertiesProvider.get(), appStateTrackerFactory.get()));
            // The AssetAccessor comes from the application alone and is scoped.
            // PurpleAppResourcesManager takes it later.
            appDirectoriesProvider = DoubleCheck.provider(ApplicationComponent_Factory.create(applicationProvider));
            // Unscoped: each get() asks the Application for its Resources again instead of keeping
            // one reference.
            resourcesProvider = () -> applicationProvider.get().getResources();
            // The context provider is built inside this call. The connectivity manager and shared
            // preferences factories then both read from it.
            contextProvider = applicationProvider;
            // Unscoped, so each get() calls PreferenceManager.getDefaultSharedPreferences with the
            // context again. The local alias is the value UserSettingsFactory receives on the next
            // line.
            Provider<SharedPreferences> sharedPreferencesFactory = (sharedPreferencesProvider = () -> PreferenceManager.getDefaultSharedPreferences(
                    contextProvider.get()));
            // PersistentDataService (appPreferencesProvider) is built once from Resources and the
            // default SharedPreferences. About twenty later providers read stored user state
            // through this single instance, from the device id manager to DefaultKioskManager.
            appPreferencesProvider = DoubleCheck.provider(UserSettingsFactory.create(resourcesProvider, sharedPreferencesFactory));
            // Not wrapped in DoubleCheck, so this provider keeps nothing itself. Whatever it
            // returns rests on ConfigStoreFactory and on the scoped AppConfigManager it reads.
            appConfigSourceProvider = ConfigStoreFactory.create(appConfigProvider);
            // PurpleDeviceIdManager is scoped and needs the Application, the preferences and the
            // MetadataManager binding. deviceIdManagerProvider is the Initializer built over it,
            // and the typed local is what AppServiceFactory receives on the next line.
            DeviceIdManagerFactory deviceIdManagerFactory = (DeviceIdManagerFactory) (deviceIdManagerProvider = DeviceIdManagerFactory.create(
                    purpleDeviceIdManagerProvider = DoubleCheck.provider(() -> new PurpleDeviceIdManager(applicationProvider.get(),
                            appPreferencesProvider.get(), appStateTrackerProvider.get()))));
            // The PurpleManagerRequestUrlBuilder in clientInfoProvider is scoped and combines the
            // application, the AppConfigManager and the device id factory. The request interceptor
            // below, the entitlement manager, the entitlement URL handler and the content URL
            // builder all receive this one instance.
            clientInfoProvider = DoubleCheck.provider(AppServiceFactory.create(applicationProvider, appConfigProvider, deviceIdManagerFactory));
            // The ConnectivityManager lambda is assigned inside the call and is unscoped, so each
            // get() looks up the system service again. The ConnectivityService built from it is
            // scoped and is shared by the resources manager, the content manager and several
            // JavaScript interfaces.
            connectivityObserverProvider = DoubleCheck.provider(ConnectivityFactory.create(
                    connectivityManagerProvider = () -> (ConnectivityManager) contextProvider.get().getSystemService(Context.CONNECTIVITY_SERVICE), applicationProvider));
            // The interceptor built from the client info. It is the first of the four interceptors
            // collected into the OkHttp set below.
            clientInfoInterceptorProvider = DoubleCheck.provider(ManagerRequestInterceptorFactory.create(clientInfoProvider));
            // The second interceptor of the set, built from the application only.
            appInterceptorProvider = DoubleCheck.provider(UserAgentInterceptorFactory.create(applicationProvider));
            // The KioskConfigurationManager held in serverConfigProvider, scoped. The catalog URL,
            // the content manager, the cleanup manager, the kiosk context and most URL handlers
            // read this one instance.
            serverConfigProvider = DoubleCheck.provider(() -> new KioskConfigurationManager(applicationProvider.get(), appConfigSourceProvider.get()));
            // Placeholder because of a cycle. The OkHttp client needs the entitlement interceptor.
            // That interceptor needs the entitlement manager, and the entitlement manager needs
            // kioskRetrofit, which needs the client. The real provider is attached further down.
            // Calling get() before then throws.
            okHttpClientProvider = new DelegateFactory<>();
            // A raw-typed local alias. It avoids repeating the generic field type when the
            // provider is passed to KioskRetrofitFactory.
            Provider baseUrl = baseUrlProvider = DoubleCheck.provider(HttpUrlFactory.create(appConfigProvider));
            // The EntitlementApi is made from kioskRetrofit, which is made from the still-empty
            // client placeholder. DoubleCheck on both defers the client's get() until the API is
            // first used. That use must come after the client delegate is set below, or
            // DelegateFactory throws.
            entitlementApiProvider = DoubleCheck.provider(EntitlementApiFactory.create(
                    kioskRetrofitProvider = DoubleCheck.provider(app.issuecontent.RetrofitFactory.create(okHttpClientProvider, baseUrl))));
            // Placeholder because PurpleEntitlementManager below takes trackingManagerProvider
            // before TrackingManager can be built. TrackingManager itself needs actionUrlManager,
            // pushManager and consent, which come later. The delegate is set once those exist.
            trackingManagerProvider = new DelegateFactory<>();
            // The unscoped UserManager binding is built over a scoped PurpleUserManager that needs
            // only the app preferences. The entitlement manager and each presenter context receive
            // the binding.
            userManagerProvider = UserManagerFactory.create(
                    purpleUserManagerProvider = DoubleCheck.provider(PurpleUserManagerFactory.create(appPreferencesProvider)));
            // Placeholder because ActionUrlMapper needs it before PurpleAppResourcesManager can be
            // built, since that manager needs the OkHttp client. It is filled in right after the
            // client delegate is set.
            appResourcesManagerProvider = new DelegateFactory<>();
            // The ErrorReporter in appUrlsProvider is scoped and built from the AppConfigManager.
            // The raw local is what ActionUrlMapper_Factory takes. TrackingFactory, the feedback
            // helper, the menu manager and MainActivity also receive it.
            Provider appUrls = appUrlsProvider = DoubleCheck.provider(ErrorReporterFactory.create(appConfigProvider));
            // ActionUrlMapper gets the resources placeholder before it is filled. That works only
            // while nothing resolves the mapper, because DelegateFactory.get() throws until
            // setDelegate runs a few steps below.
            actionUrlMapperProvider = DoubleCheck.provider(ActionUrlMapper_Factory.create(appResourcesManagerProvider, appUrls,
                    errorReporterProvider));
            // One shared CoroutineScope per root component comes from the ApplicationModule.
            // Tracking, the plugin manager, the repository, the web view context and the media and
            // state interfaces all receive this one scope.
            Provider coroutineScope = coroutineScopeProvider = DoubleCheck.provider(CoroutineScope_Factory.create(rollbarErrorReporterModule));
            // The ActionUrlManager is scoped. The entitlement manager, the tracking delegate, the
            // three activity URL handlers, the web view context and several JavaScript interfaces
            // all resolve this one manager.
            Provider actionUrlManager = actionUrlManagerProvider = DoubleCheck.provider(ActionUrlManager_Factory.create(applicationProvider,
                    actionUrlMapperProvider, coroutineScope));
            // Builds the entitlement chain from the inside out: PurpleEntitlementManager, then the
            // EntitlementManager binding, then the interceptor. It takes the placeholder client
            // and tracking providers, which are safe to pass only because nothing calls get() on
            // them here.
            entitlementInterceptorProvider = DoubleCheck.provider(EntitlementInterceptorFactory.create(
                    entitlementManagerProvider = DoubleCheck.provider(EntitlementManagerFactory.create(
                            purpleEntitlementManagerProvider = DoubleCheck.provider(PurpleEntitlementManagerFactory.create(appConfigSourceProvider,
                                    appPreferencesProvider, kioskRetrofitProvider, entitlementApiProvider, trackingManagerProvider,
                                    userManagerProvider, appStateTrackerProvider, clientInfoProvider, actionUrlManager))))));
            // The fourth interceptor, built from the application. It has no other holder than this
            // field and the set below.
            kioskInterceptorProvider = DoubleCheck.provider(ApplicationOkHttpClientFactory.create(applicationProvider));
            // Four single-element contributions and no collection contributions, so the builder
            // sizes match the four addProvider calls. Adding an interceptor means raising the
            // first count.
            interceptorsProvider = SetFactory.<Interceptor>builder(4, 0).addProvider(clientInfoInterceptorProvider)
                    .addProvider(appInterceptorProvider).addProvider(entitlementInterceptorProvider)
                    .addProvider(kioskInterceptorProvider).build();
            // The logging interceptor is configured from the AppConfigManager. It reaches the
            // client factory as a separate argument, outside the set of four.
            Provider httpLoggingInterceptor = httpLoggingInterceptorProvider = DoubleCheck.provider(
                    HttpLoggingInterceptorFactory.create(appConfigProvider));
            // Closes the client cycle. This must run exactly once and before any get() on
            // okHttpClientProvider. Setting a DelegateFactory a second time throws.
            DelegateFactory.setDelegate(okHttpClientProvider, DoubleCheck.provider(OkHttpClientFactory.create(appConfigProvider,
                    interceptorsProvider, httpLoggingInterceptor)));
            // The lambda calls okHttpClientProvider.get(), so this provider must not be resolved
            // before the client delegate above is set. Being scoped, it resolves its eight
            // dependencies together on the first get() and then reuses the result.
            Provider purpleAppResourcesManager = purpleAppResourcesManagerProvider = DoubleCheck.provider(
                    () -> new PurpleAppResourcesManager(applicationProvider.get(), appDirectoriesProvider.get(), appPreferencesProvider.get(),
                            appConfigSourceProvider.get(), clientInfoProvider.get(), connectivityObserverProvider.get(), okHttpClientProvider.get(),
                            errorReporterProvider.get()));
            // Fills the appResourcesManager placeholder with a binding over the single
            // PurpleAppResourcesManager instance. Both types therefore resolve to one object.
            DelegateFactory.setDelegate(appResourcesManagerProvider, DoubleCheck.provider(
                    ResourcesFactory.create(purpleAppResourcesManager)));
            // InstanceFactory hands back the exact FirebaseService passed to the builder. The push
            // manager resolves it through this provider, and MainActivity reads the stored field.
            errorReportingServiceProvider = InstanceFactory.create(firebaseService);
            // A second Retrofit, separate from kioskRetrofit, built on the same client and base
            // URL. Push and app-status calls go through this one.
            Provider pushApi = pushApiProvider = DoubleCheck.provider(PushRegistrationApiFactory.create(
                    retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(okHttpClientProvider, baseUrlProvider))));
            // The PushManager binding is scoped over a scoped PurplePushManager that uses the push
            // registration API from the second Retrofit. The application receives the binding's
            // provider, while FcmIntentService injection reads purplePushManagerProvider directly.
            pushManagerProvider = DoubleCheck.provider(PushManagerFactory.create(
                    purplePushManagerProvider = DoubleCheck.provider(PurplePushManager_Factory.create(errorReportingServiceProvider,
                            appConfigProvider, pushApi, appPreferencesProvider, appStateTrackerProvider, errorReporterProvider))));
            // Unscoped: each get() builds a new SettingsStore over the single SettingsManager, the
            // same kind of object localConfig() returns below. The content manager, the cleanup
            // manager and presenter contexts receive this provider.
            localConfigProvider = ConfigFactory.create(appPropertiesProvider);
            // PurpleDynamicConfigManager needs the concrete resources manager, so it is built
            // after that one. The application receives the concrete manager through
            // purpleDynamicConfigManagerProvider. The consent factory and the onboarding manager
            // resolve the DynamicConfigManager binding.
            Provider dynamicConfigManager = dynamicConfigManagerProvider = DoubleCheck.provider(DynamicConfigManagerFactory.create(
                    purpleDynamicConfigManagerProvider = DoubleCheck.provider(() -> new PurpleDynamicConfigManager(applicationProvider.get(),
                            purpleAppResourcesManagerProvider.get(), errorReporterProvider.get()))));
            // The platform is built from a scoped ConsentManagementPlatformFactory, which itself
            // needs the dynamic config manager. MainActivity and SettingsFragment receive the
            // factory object. The splash fragment, the privacy dialog, the plugin manager and the
            // tracking delegate receive the platform.
            Provider consentManagementPlatform = consentManagementPlatformProvider = DoubleCheck.provider(
                    ConsentPlatformFactory.create(
                            consentManagementPlatformFactoryProvider = DoubleCheck.provider(() -> new ConsentManagementPlatformFactory(
                                    applicationProvider.get(), appPropertiesProvider.get(), dynamicConfigManagerProvider.get()))));
            // Fills the tracking placeholder now that consent, push and action-URL providers
            // exist. Everything that received trackingManagerProvider earlier resolves through
            // this delegate.
            DelegateFactory.setDelegate(trackingManagerProvider, DoubleCheck.provider(TrackingFactory.create(applicationProvider,
                    appResourcesManagerProvider, appConfigProvider, actionUrlManagerProvider, deviceIdManagerProvider, pushManagerProvider,
                    appUrlsProvider, consentManagementPlatform, errorReporterProvider, coroutineScopeProvider)));
            // An unscoped binding over a scoped DefaultAppLifecycleService. Its first get()
            // resolves the tracking manager, which is safe only because the tracking delegate was
            // set on the line above.
            appLifecycleServiceProvider = AppLifecycleService_Factory.create(
                    defaultAppLifecycleServiceProvider = DoubleCheck.provider(() -> new DefaultAppLifecycleService(applicationProvider.get(),
                            trackingManagerProvider.get())));
            // The app status API is made from retrofitProvider, the second Retrofit, not from
            // kioskRetrofit.
            Provider appStatusApi = appStatusApiProvider = DoubleCheck.provider(ApiServiceFactory.create(retrofitProvider));
            // The AppStatusManager is scoped and needs connectivity, the preferences and the app
            // status API. MainActivity, the splash fragment, the update dialog and the
            // AppStatusChecker share this one manager.
            appStatusManagerProvider = DoubleCheck.provider(AppStatusManagerFactory.create(applicationProvider, appConfigProvider,
                    connectivityObserverProvider, appPreferencesProvider, appStatusApi));
            // The catalog URL is unscoped and comes from the CatalogModule and the kiosk
            // configuration. It is read once, when the repository lambda below first runs.
            catalogUrlProvider = HttpClientFactory.create(catalogModule, serverConfigProvider);
            // graphQLCatalogRepositoryProvider is created here as a placeholder because of a
            // cycle. The repository needs the GraphQL request context. That context needs
            // subscription codes and the account service, and both need the repository. The
            // delegate is set after IssueContentManager is built.
            graphQLCatalogRepositoryProvider = new DelegateFactory<>();
            // The raw cast lets the CatalogSubscriptionCodesManager provider stand in as
            // Provider<SubscriptionCodesManager>. The outer DoubleCheck keeps the same single
            // instance. Its lambda reads the repository placeholder, so it throws if resolved
            // before the repository delegate is set.
            subscriptionCodesManagerProvider = DoubleCheck.provider((Provider) (
                    catalogSubscriptionCodesManagerProvider = DoubleCheck.provider(() -> new CatalogSubscriptionCodesManager(
                            graphQLCatalogRepositoryProvider.get(), appPreferencesProvider.get(), trackingManagerProvider.get()))));
            // UserDataStore is scoped over the app preferences. In this code only
            // AccountServiceImpl takes it.
            accountStoreProvider = DoubleCheck.provider(() -> new UserDataStore(appPreferencesProvider.get()));
            // AccountServiceImpl reads the repository placeholder as well. The GraphQL request
            // context, the content URL builder, the web view context and the catalog JavaScript
            // interface all reach it through accountServiceProvider.
            Provider accountService = accountServiceProvider = DoubleCheck.provider(AccountServiceFactory.create(
                    accountServiceImplProvider = DoubleCheck.provider(() -> new AccountServiceImpl(
                            accountStoreProvider.get(),
                            graphQLCatalogRepositoryProvider.get()))));
            // The CatalogQueries request context combines the kiosk configuration, the device id,
            // entitlements, subscription codes and the account service. Both of the last two need
            // the repository, and the repository needs this context, which closes the cycle the
            // placeholder breaks.
            graphQLRequestContextProvider = DoubleCheck.provider(KioskServiceFactory.create(catalogModule, applicationProvider,
                    serverConfigProvider, deviceIdManagerProvider, entitlementManagerProvider, subscriptionCodesManagerProvider,
                    accountService));
            // The catalog database comes from the CatalogModule. It is created on the first get()
            // and then shared by the repository and the catalog synchronizer.
            catalogDatabaseProvider = DoubleCheck.provider(() -> catalogModule.provideCatalogDatabase(applicationProvider.get()));
            // An unscoped ContentManager provider. contentStorage() below builds the same kind of
            // object directly from the stored Application.
            contentStorageProvider = AppInfoFactory.create(applicationProvider);
            // CatalogDownloadableIssueService is scoped and returned by
            // getDownloadableIssueService(). It reads the repository placeholder, so it too can
            // only be resolved once the repository delegate is set.
            downloadableIssueServiceProvider = DoubleCheck.provider((Provider) (
                    catalogDownloadableIssueServiceProvider = DoubleCheck.provider(() -> new CatalogDownloadableIssueService(
                            graphQLCatalogRepositoryProvider.get(), errorReporterProvider.get()))));
            // The CatalogIssueContentUrlBuilder resolves subscription codes, client info,
            // entitlements and the account service together on its first get(). The raw local is
            // the input CatalogSourceFactory takes next.
            Provider networkStorage = networkStorageProvider = DoubleCheck.provider((Provider) (
                    networkStorageClientProvider = DoubleCheck.provider(() -> new CatalogIssueContentUrlBuilder(
                            subscriptionCodesManagerProvider.get(), clientInfoProvider.get(), entitlementManagerProvider.get(), accountServiceProvider.get()))));
            // The PackageBundleUrlProvider comes from KioskRepositoryFactory over the scoped
            // catalog source. That source reads the repository, the kiosk configuration and the
            // URL builder above, and PurpleIssueContentManager takes the result.
            Provider issueDownloader = issueDownloaderProvider = DoubleCheck.provider(KioskRepositoryFactory.create(catalogModule,
                    catalogIssueDownloaderProvider = DoubleCheck.provider(CatalogSourceFactory.create(
                            graphQLCatalogRepositoryProvider, serverConfigProvider, networkStorage))));
            // The cast keeps the typed IssueContentManagerFactory so that the repository factory
            // below can take it.
            IssueContentManagerFactory issueContentManagerFactory = (IssueContentManagerFactory) (issueContentManagerProvider =
                    IssueContentManagerFactory.create(purpleIssueContentManagerProvider = DoubleCheck.provider(
                            () -> new PurpleIssueContentManager(contentStorageProvider.get(), entitlementManagerProvider.get(),
                                    serverConfigProvider.get(), localConfigProvider.get(), trackingManagerProvider.get(), downloadableIssueServiceProvider.get(),
                                    connectivityObserverProvider.get(), issueDownloaderProvider.get(), errorReporterProvider.get()))));
            // Closes the repository cycle. Every earlier holder of
            // graphQLCatalogRepositoryProvider gets this single repository instance.
            DelegateFactory.setDelegate(graphQLCatalogRepositoryProvider, DoubleCheck.provider((Provider) () -> catalogModule.provideGraphQLCatalogRepository(
                    applicationProvider.get(), catalogUrlProvider.get(), graphQLRequestContextProvider.get(), okHttpClientProvider.get(),
                    catalogDatabaseProvider.get(), entitlementManagerProvider.get(), issueContentManagerFactory, coroutineScopeProvider.get())));
            // PlayBillingService takes no arguments and is scoped, so every user of
            // storeConnectionProvider shares one store connection.
            Provider storeConnection = storeConnectionProvider = DoubleCheck.provider(PlayBillingService::new);
            // CatalogPurchasesManager is scoped and exposed as app.purchases.BillingService.
            // Besides the store connection it holds the repository, the preferences, entitlements
            // and tracking, and DefaultKioskManager, the synchronizer, the kiosk URL handler and
            // the store and catalog JavaScript interfaces share it.
            purchasesManagerProvider = DoubleCheck.provider((Provider) (
                    catalogPurchasesManagerProvider = DoubleCheck.provider(() -> new CatalogPurchasesManager(
                            applicationProvider.get(), graphQLCatalogRepositoryProvider.get(), storeConnectionProvider.get(),
                            appPreferencesProvider.get(), entitlementManagerProvider.get(), trackingManagerProvider.get()))));
            // Bookmark preferences use their own SharedPreferences from SharedPreferencesFactory,
            // separate from the default preferences behind sharedPreferencesProvider. Presenter
            // contexts and content loader view models read them.
            Provider bookmarkPreferences = bookmarkPreferencesProvider = DoubleCheck.provider(BookmarkStoreFactory.create(
                    bookmarkSharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(applicationProvider))));
            // An unscoped KioskManager binding over the scoped DefaultKioskManager, which takes
            // thirteen providers. Several consumers below receive kioskManagerProvider through a
            // raw (Provider) cast.
            kioskManagerProvider = KioskManagerBindingFactory.create(defaultKioskManagerProvider = DoubleCheck.provider(
                    DefaultKioskManagerFactory.create(accountServiceProvider, purchasesManagerProvider, subscriptionCodesManagerProvider,
                            graphQLCatalogRepositoryProvider, appLifecycleServiceProvider, applicationProvider, issueContentManagerProvider,
                            entitlementManagerProvider, bookmarkPreferences, downloadableIssueServiceProvider, trackingManagerProvider,
                            errorReporterProvider, appPreferencesProvider)));
            // The BookmarkDatabase is scoped and built from the application alone. Only
            // PurpleBookmarkManager takes it here.
            Provider bookmarkDatabase = bookmarkDatabaseProvider = DoubleCheck.provider(BookmarkDatabase_Factory.create(applicationProvider));
            // The BookmarkManager binding is built over a scoped PurpleBookmarkManager. The
            // cleanup manager, the catalog synchronizer, the issue pager view model, the bookmark
            // JavaScript interface and presenter contexts all resolve this provider.
            Provider bookmarkManager = bookmarkManagerProvider = DoubleCheck.provider(BookmarkManagerFactory.create(
                    purpleBookmarkManagerProvider = DoubleCheck.provider(PurpleBookmarkManager_Factory.create(applicationProvider,
                            bookmarkDatabase, trackingManagerProvider, errorReporterProvider))));
            // The typed cleanup factory is kept for the catalog synchronizer below.
            IssueCleanupManagerFactory issueCleanupManagerFactory = (IssueCleanupManagerFactory) (issueCleanupManagerProvider =
                    IssueCleanupManagerFactory.create(purpleIssueCleanupManagerProvider = DoubleCheck.provider(
                            () -> new PurpleIssueCleanupManager(applicationProvider.get(), issueContentManagerProvider.get(), serverConfigProvider.get(),
                                    localConfigProvider.get(), bookmarkManagerProvider.get(), kioskManagerProvider.get(), downloadableIssueServiceProvider.get(),
                                    errorReporterProvider.get(), appLifecycleServiceProvider.get()))));
            // The assisted factory is held as Provider<Object>, so the map entry below needs a raw
            // cast to fit the Map value type.
            graphQLCatalogSynchronizerProvider = DoubleCheck.provider(CatalogSynchronizerFactory.create(
                    catalogModule, applicationProvider, graphQLCatalogRepositoryProvider, purchasesManagerProvider,
                    (Provider) kioskManagerProvider, issueContentManagerProvider, issueCleanupManagerFactory,
                    catalogDatabaseProvider, appPreferencesProvider, bookmarkManagerProvider));
            // The chain runs from the scoped synchronizer that CatalogModule builds over the
            // GraphQL synchronizer, to CatalogSynchronizationWorkerFactory, to the assisted
            // factory. Because catalogSynchronizerProvider is scoped, every worker made through
            // this chain resolves the same synchronizer.
            catalogSynchronizationWorkerAssistedFactoryProvider = (Provider) CatalogSynchronizationWorkerAssistedFactory.create(
                    catalogSynchronizationWorkerFactory = CatalogSynchronizationWorkerFactory.create(
                            catalogSynchronizerProvider = DoubleCheck.provider(() -> catalogModule.provideSynchronizer(
                                    graphQLCatalogSynchronizerProvider))));
            // A map with one entry. DaggerWorkerFactory picks the child factory by worker class,
            // so a worker type missing from this map has no factory here.
            workerFactoriesProvider = MapProviderFactory
                    .<Class<? extends ListenableWorker>, ChildWorkerFactory<?>>builder(1)
                    .put(CatalogSynchronizationWorker.class, (Provider) catalogSynchronizationWorkerAssistedFactoryProvider).build();
            // Unscoped: each get() builds a new DaggerWorkerFactory, though the map it receives
            // holds the same entry provider every time. PurpleKioskContext takes this provider.
            daggerWorkerFactoryProvider = () -> new DaggerWorkerFactory(workerFactoriesProvider.get());
            // The InitializablePreferences is scoped and combines the app preferences with the
            // device id manager. Only PurpleKioskContext takes it here.
            kioskPreferencesProvider = DoubleCheck.provider(ApplicationComponentFactory.create(applicationProvider, appPreferencesProvider,
                    deviceIdManagerProvider));
            // The tracker is registered as it is made, while the application injects its kiosk handler,
            // so it sees MainActivity from its creation on.
            Provider issueNavigator = issueNavigatorProvider = DoubleCheck.provider(() -> {
                ActivityTracker tracker = new ActivityTracker();
                // Because the provider is scoped, this registration runs once per root component,
                // however many consumers resolve the tracker.
                tracker.register(applicationProvider.get());
                return tracker;
            });
            // A KioskContext binding over the scoped PurpleKioskContext, which holds the worker
            // factory provider, the kiosk and content managers, the tracker and the cleanup
            // manager. HtmlEntitlementLoginFragment alone receives the concrete
            // PurpleKioskContext. Other fragments, the feedback helper and presenter contexts get
            // the binding.
            kioskContextProvider = DoubleCheck.provider(KioskContextFactory.create(
                    purpleKioskContextProvider = DoubleCheck.provider(PurpleKioskContextFactory.create(applicationProvider,
                            deviceIdManagerProvider, errorReporterProvider, daggerWorkerFactoryProvider, kioskPreferencesProvider,
                            kioskManagerProvider, entitlementManagerProvider, serverConfigProvider, issueContentManagerProvider,
                            issueNavigator, issueCleanupManagerProvider))));
            // The PresenterManager held in appVersionInfoProvider is built from the application
            // and config and is scoped. The application, AppInfoFragment, the feedback helper and
            // the ContentPresenter of every presenter component read this one instance.
            appVersionInfoProvider = DoubleCheck.provider(ApplicationConfigManager_Factory.create(applicationProvider, appConfigProvider));
            // The kiosk action URL handler is resolved during application injection. That first
            // get() also creates the ActivityTracker and the purchases manager it needs.
            purpleKioskActionUrlHandlerProvider = DoubleCheck.provider(KioskActionUrlHandlerFactory.create(serverConfigProvider,
                    issueNavigatorProvider, actionUrlManagerProvider, purchasesManagerProvider, errorReporterProvider));
        }

        /**
         * Continues initialize(). It only reads fields that initialize() has already set, so it
         * must run second.
         */
        @SuppressWarnings("unchecked")
        private void initialize2(final CatalogModule catalogModule, final ApplicationModule rollbarErrorReporterModule,
                final Application applicationParam, final FirebaseService firebaseService) {
            // The push listener is built from the application alone and resolved during
            // application injection.
            purplePushListenerProvider = DoubleCheck.provider(PurplePushListener_Factory.create(applicationProvider));
            // RatingManager reads the lifecycle service, so its first get() also creates
            // DefaultAppLifecycleService and, through it, the tracking manager.
            ratingManagerProvider = DoubleCheck.provider(() -> new RatingManager(appPreferencesProvider.get(), appConfigProvider.get(),
                    appLifecycleServiceProvider.get()));
            // The PluginManager is scoped. The application, every presenter context and every
            // content loader fragment share one instance, which depends on consent, the device id,
            // the config source, lifecycle and the coroutine scope.
            pluginManagerProvider = DoubleCheck.provider(PluginProvider_Factory.create(applicationProvider, consentManagementPlatformProvider,
                    deviceIdManagerProvider, appConfigSourceProvider, appLifecycleServiceProvider, errorReporterProvider,
                    coroutineScopeProvider));
            // An InstallReferrerService binding over the scoped Android implementation. The
            // application and MainActivity both receive it from installReferrerServiceProvider.
            installReferrerServiceProvider = DoubleCheck.provider(InstallReferrerServiceFactory.create(
                    androidInstallReferrerServiceProvider = DoubleCheck.provider(AndroidInstallReferrerServiceFactory.create(
                            applicationProvider))));
            // The WebViewLifecycleManager is scoped, built from the application, lifecycle and the
            // DispatcherProvider, and handed only to the application.
            webViewLifecycleManagerProvider = DoubleCheck.provider(WebViewLifecycleManagerFactory.create(applicationProvider,
                    appLifecycleServiceProvider, errorReporterProvider));
            // AppStatusChecker combines the app status manager with the concrete resources
            // manager. MainActivity and the splash fragment share it.
            appStatusCheckerProvider = DoubleCheck.provider(() -> new AppStatusChecker(appStatusManagerProvider.get(),
                    purpleAppResourcesManagerProvider.get()));
            // The AppSharingService held in appThemeProvider is built from the application and
            // config, and only MainActivity receives it.
            appThemeProvider = DoubleCheck.provider(MediaServiceFactory.create(applicationProvider, appConfigProvider));
            // The feedback helper reads the kiosk context and the PresenterManager, both set up in
            // initialize(). In this code only each activity's PurpleAppActionUrlHandler takes it.
            feedbackEmailHelperProvider = DoubleCheck.provider(FeedbackEmailHelperFactory.create(applicationProvider,
                    appResourcesManagerProvider, deviceIdManagerProvider, kioskContextProvider, appVersionInfoProvider,
                    trackingManagerProvider, appUrlsProvider));
            // The OnboardingManager is scoped. The splash fragment, the onboarding fragment and
            // each onboarding view model all get this one manager.
            onboardingManagerProvider = DoubleCheck.provider(() -> new OnboardingManager(appConfigSourceProvider.get(),
                    dynamicConfigManagerProvider.get(), appPreferencesProvider.get()));
            // The Serializer takes no inputs and is scoped. Only the menu manager below uses it.
            Provider serializer = serializerProvider = DoubleCheck.provider(SerializerFactory.create());
            // An AppMenuManager binding over the scoped PurpleAppMenuManager, which needs the
            // serializer, action URLs and entitlements. Menu, settings, info and presenter screens
            // all resolve it.
            appMenuManagerProvider = DoubleCheck.provider(AppMenuProvider_Factory.create(
                    purpleAppMenuManagerProvider = DoubleCheck.provider(PurpleAppMenuManagerFactory.create(applicationProvider,
                            appResourcesManagerProvider, actionUrlManagerProvider, entitlementManagerProvider, serializer, appUrlsProvider,
                            errorReporterProvider))));
            // The IssueFragmentFactory held in presenterSessionProvider takes no inputs. The
            // multi-issue, content loader and issue pager fragments all share it.
            presenterSessionProvider = DoubleCheck.provider(PresenterSessionFactory.create());
            // The ShareMessageResolver is built from the config source and the kiosk manager. The
            // issue pager fragment and the multi-page share dialog receive it.
            shareManagerProvider = DoubleCheck.provider(RepositoryFactory.create(appConfigSourceProvider, (Provider) kioskManagerProvider));
        }

        /**
         * Some members receive the provider, so their object is only created when the application
         * calls get(). Others are resolved here with get(), which creates those objects during
         * injection. The AppInitializationManager is resolved first.
         */
        private PurpleApplication injectPurpleApplication(PurpleApplication instance) {
            // Resolving the AppInitializationManager first also creates the DispatcherProvider it
            // depends on, before any other member is set.
            PurpleApplicationInjector.setAppInitializationManager(instance, appInitializationManagerProvider.get());
            // These setters receive providers, not objects. Each manager is created only when the
            // application first calls get() on it.
            PurpleApplicationInjector.setConfigProvider(instance, appConfigProvider);
            PurpleApplicationInjector.setSettingsProvider(instance, appLifecycleServiceProvider);
            PurpleApplicationInjector.setResourcesProvider(instance, purpleAppResourcesManagerProvider);
            PurpleApplicationInjector.setAppStatusProvider(instance, appStatusManagerProvider);
            PurpleApplicationInjector.setDeviceIdProvider(instance, deviceIdManagerProvider);
            PurpleApplicationInjector.setKioskContextProvider(instance, kioskContextProvider);
            PurpleApplicationInjector.setNavigationProvider(instance, appStateTrackerProvider);
            PurpleApplicationInjector.setStorageProvider(instance, appVersionInfoProvider);
            PurpleApplicationInjector.setPushManagerProvider(instance, pushManagerProvider);
            PurpleApplicationInjector.setTrackerProvider(instance, trackingManagerProvider);
            // From here down, get() runs during injection. The kiosk handler pulls in the
            // ActivityTracker, which registers on the application at this point.
            PurpleApplicationInjector.setKioskActionUrlHandler(instance, purpleKioskActionUrlHandlerProvider.get());
            PurpleApplicationInjector.setPushListener(instance, purplePushListenerProvider.get());
            PurpleApplicationInjector.setRatingManager(instance, ratingManagerProvider.get());
            PurpleApplicationInjector.setDynamicConfigManager(instance, purpleDynamicConfigManagerProvider.get());
            PurpleApplicationInjector.setPluginManager(instance, pluginManagerProvider.get());
            PurpleApplicationInjector.setInstallReferrerService(instance, installReferrerServiceProvider.get());
            PurpleApplicationInjector.setWebViewLifecycleManager(instance, webViewLifecycleManagerProvider.get());
            return instance;
        }

        /**
         * The fields are set before initialize() because initialize() wraps the
         * firebaseService parameter and later code reads these fields.
         */
        private ApplicationComponentImpl(CatalogModule catalogModule, ApplicationModule rollbarErrorReporterModule, Application applicationParam,
                FirebaseService firebaseService) {
            this.firebaseService = firebaseService;
            this.application = applicationParam;
            initialize(catalogModule, rollbarErrorReporterModule, applicationParam,
                    firebaseService);
            initialize2(catalogModule, rollbarErrorReporterModule, applicationParam,
                    firebaseService);
        }

        /**
         * Returns a new ContentStorage on each call, built directly from the application rather
         * than taken from a cached provider.
         */
        private ContentManager contentStorage() {
            // Unlike contentStorageProvider, which is handed to view models and presenter
            // contexts, this method builds the object directly from the stored Application field.
            return AppInfoFactory.newInstance(application);
        }

        private FcmIntentService injectFcmIntentService(FcmIntentService service) {
            // The service receives the concrete PurplePushManager, not the PushManager binding the
            // application gets.
            service.setPushManager(purplePushManagerProvider.get());
            return service;
        }

        /**
         * Wraps the scoped PurpleIssueCleanupManager, so every caller shares the same underlying
         * manager.
         */
        private IssueStorage issueCleanupManager() {
            return IssueCleanupManagerFactory.newInstance(purpleIssueCleanupManagerProvider.get());
        }

        private MetadataManager appStateTracker() {
            // Each call builds the binding anew around the scoped MetadataManagerImpl. Onboarding
            // and storytelling fragments therefore reach the same underlying tracker.
            return PassThroughFactory.newInstance(defaultAppStateTrackerProvider.get());
        }

        /**
         * Each call builds a new LocalConfig over the single AppProperties instance.
         */
        private SettingsStore localConfig() {
            return ConfigFactory.newInstance(appPropertiesProvider.get());
        }

        @Override
        public void inject(FcmIntentService target) {
            injectFcmIntentService(target);
        }

        @Override
        public DownloadableIssueService getDownloadableIssueService() {
            // The provider is scoped, so every caller gets the same
            // CatalogDownloadableIssueService.
            return downloadableIssueServiceProvider.get();
        }

        @Override
        public PurpleApplication inject(PurpleApplication target) {
            // Returns the same instance it was given, after its members are set.
            return injectPurpleApplication(target);
        }

        @Override
        public IssueContentManager getContentManager() {
            // The binding is recreated on each call but always wraps the same
            // PurpleIssueContentManager.
            return IssueContentManagerFactory.newInstance(purpleIssueContentManagerProvider.get());
        }

        @Override
        public AppComponent.Builder activityComponentBuilder() {
            // Each call gives a builder tied to this root. Every activity component built from it
            // therefore shares the root's scoped objects.
            return new AppComponentBuilder(applicationComponent);
        }
    }

    /**
     * Built once per MainActivity. Providers wrapped in DoubleCheck here live as long as this
     * component. The activity-bound URL handlers and the web view context are therefore shared
     * only within one activity.
     */
    private static final class AppComponentImpl implements AppComponent {
        /**
         * Holds the activity passed to the builder. All three URL handlers read it.
         */
        private Provider<MainActivity> mainActivityProvider;
        private Provider<PurpleAppActionUrlHandler> purpleAppActionUrlHandlerProvider;
        private Provider<NavigationActionUrlHandler> navigationActionUrlHandlerProvider;
        private Provider<EntitlementActionUrlHandler> entitlementActionUrlHandlerProvider;
        /**
         * Kept as the concrete factory and, in the next field, through the MainViewModelProvider
         * built over it.
         */
        private MainActivityViewModelFactory mainActivityDelegateInstanceFactory;
        private Provider<MainViewModelSupplier> mainActivityDelegateFactoryProvider;
        private Provider<HtmlOnboardingFragmentViewModel> htmlOnboardingFragmentViewModelProvider;
        private Provider<PurpleWebViewContext> purpleWebViewContextProvider;
        private Provider<AppMenuFragmentViewModel> appMenuFragmentViewModelProvider;
        private Provider<LoginViewModelFactory> entitlementLoginHandlerFactoryProvider;
        private Provider<DeleteContentProgressDialogViewModel> deleteContentProgressDialogViewModelProvider;
        private Provider<MoveContentProgressDialogViewModel> moveContentProgressDialogViewModelProvider;
        private final AppComponentImpl appComponent = this;
        private final ApplicationComponentImpl applicationComponent;

        /**
         * mainActivityProvider is created inside the first factory call and reused by the other
         * two URL handlers.
         */
        private void initialize(MainActivity activity) {
            // The builder has already checked that the activity is non-null, so this provider
            // always returns that activity.
            mainActivityProvider = InstanceFactory.create(activity);
            // The app action URL handler comes from a lambda that resolves the activity and four
            // root objects together on the first get(). MainActivity injection is that first
            // get().
            purpleAppActionUrlHandlerProvider = DoubleCheck.provider(() -> new PurpleAppActionUrlHandler(
                    mainActivityProvider.get(), applicationComponent.actionUrlManagerProvider.get(),
                    applicationComponent.appConfigSourceProvider.get(), applicationComponent.feedbackEmailHelperProvider.get(),
                    applicationComponent.errorReporterProvider.get()));
            // Besides action URLs, the config source and the kiosk configuration, the navigation
            // handler takes the downloadable issue service, tracking and the cleanup manager as
            // providers.
            navigationActionUrlHandlerProvider = DoubleCheck.provider(NavigationActionUrlHandlerFactory.create(mainActivityProvider,
                    applicationComponent.actionUrlManagerProvider, applicationComponent.appConfigSourceProvider,
                    applicationComponent.serverConfigProvider, applicationComponent.downloadableIssueServiceProvider,
                    applicationComponent.trackingManagerProvider, applicationComponent.issueCleanupManagerProvider,
                    applicationComponent.errorReporterProvider));
            // The entitlement handler takes kioskManagerProvider through a raw cast, like the
            // other consumers of that provider.
            entitlementActionUrlHandlerProvider = DoubleCheck.provider(EntitlementActionUrlHandlerFactory.create(mainActivityProvider,
                    applicationComponent.actionUrlManagerProvider, applicationComponent.serverConfigProvider,
                    applicationComponent.entitlementManagerProvider, (Provider) applicationComponent.kioskManagerProvider,
                    applicationComponent.trackingManagerProvider, applicationComponent.clientInfoProvider,
                    applicationComponent.errorReporterProvider));
            // Not scoped, so each get() may return a new delegate factory.
            mainActivityDelegateFactoryProvider = MainViewModelProvider.create(
                    mainActivityDelegateInstanceFactory = MainActivityViewModelFactory.create());
            // Unscoped: every get() makes a new onboarding view model. Fragments reach it only
            // through the GenericViewModelFactory built below.
            htmlOnboardingFragmentViewModelProvider = () -> new HtmlOnboardingFragmentViewModel(
                    applicationComponent.appConfigSourceProvider.get(), applicationComponent.onboardingManagerProvider.get());
            // Scoped per activity and built from nineteen root providers. Fragments in the inner
            // components read it through their appComponent field, so an issue opened from an
            // activity uses that activity's web view context.
            purpleWebViewContextProvider = DoubleCheck.provider(WebViewDependenciesFactory.create(
                    applicationComponent.accountServiceProvider, applicationComponent.actionUrlManagerProvider,
                    applicationComponent.appResourcesManagerProvider, applicationComponent.bookmarkManagerProvider,
                    applicationComponent.connectivityObserverProvider, applicationComponent.consentManagementPlatformProvider,
                    applicationComponent.errorReporterProvider, applicationComponent.downloadableIssueServiceProvider,
                    applicationComponent.entitlementManagerProvider, applicationComponent.graphQLCatalogRepositoryProvider,
                    applicationComponent.issueCleanupManagerProvider, applicationComponent.issueContentManagerProvider,
                    applicationComponent.kioskContextProvider, (Provider) applicationComponent.kioskManagerProvider,
                    applicationComponent.purchasesManagerProvider, applicationComponent.appStateTrackerProvider,
                    applicationComponent.subscriptionCodesManagerProvider, applicationComponent.trackingManagerProvider,
                    applicationComponent.coroutineScopeProvider));
            // Unscoped: each get() makes a new menu view model over the root AppMenuManager.
            appMenuFragmentViewModelProvider = () -> new AppMenuFragmentViewModel(applicationComponent.appMenuManagerProvider.get());
            // Unscoped: each get() gives a new LoginViewModelFactory. The login fragment receives
            // a resolved object, not this provider.
            entitlementLoginHandlerFactoryProvider = () -> new LoginViewModelFactory(applicationComponent.appConfigSourceProvider.get(),
                    applicationComponent.entitlementManagerProvider.get());
            // Unscoped: each get() builds a new delete-progress view model. It resolves the kiosk
            // manager, a ContentManager from the unscoped contentStorageProvider and the
            // downloadable issue service.
            deleteContentProgressDialogViewModelProvider = () -> new DeleteContentProgressDialogViewModel(
                    applicationComponent.kioskManagerProvider.get(), applicationComponent.contentStorageProvider.get(),
                    applicationComponent.downloadableIssueServiceProvider.get());
            // Unscoped like the delete variant, but it needs only a ContentManager and the
            // downloadable issue service.
            moveContentProgressDialogViewModelProvider = () -> new MoveContentProgressDialogViewModel(
                    applicationComponent.contentStorageProvider.get(), applicationComponent.downloadableIssueServiceProvider.get());
        }

        private AppInfoFragment injectAppInfoFragment(AppInfoFragment fragment) {
            // Fragments receive resolved objects, so each root-scoped manager is created no later
            // than the first injection that needs it.
            fragment.setTrackingManager(applicationComponent.trackingManagerProvider.get());
            fragment.setKioskContext(applicationComponent.kioskContextProvider.get());
            fragment.setPresenterManager(applicationComponent.appVersionInfoProvider.get());
            fragment.setAppMenuManager(applicationComponent.appMenuManagerProvider.get());
            return fragment;
        }

        private AppMenuFragment injectAppMenuFragment(AppMenuFragment fragment) {
            fragment.setTrackingManager(applicationComponent.trackingManagerProvider.get());
            fragment.setAppMenuManager(applicationComponent.appMenuManagerProvider.get());
            fragment.setAppResourcesManager(applicationComponent.purpleAppResourcesManagerProvider.get());
            fragment.setActionUrlManager(applicationComponent.actionUrlManagerProvider.get());
            fragment.setViewModelFactory(appMenuFragmentViewModelFactory());
            return fragment;
        }

        private UpdateDialogFragment injectAppStatusDialogFragment(UpdateDialogFragment fragment) {
            UpdateDialogFragmentInjector.injectAppStatusManager(fragment, applicationComponent.appStatusManagerProvider.get());
            UpdateDialogFragmentInjector.injectAppConfig(fragment, applicationComponent.appConfigProvider.get());
            return fragment;
        }

        private DefaultStorageMissingDialogFragment injectDefaultStorageMissingDialogFragment(DefaultStorageMissingDialogFragment fragment) {
            DefaultStorageMissingDialogFragment_MembersInjector.injectActionUrlManager(fragment, applicationComponent.actionUrlManagerProvider.get());
            // getContentManager() builds a binding over the one PurpleIssueContentManager, while
            // localConfig() gives a new SettingsStore on each call.
            DefaultStorageMissingDialogFragment_MembersInjector.injectIssueContentManager(fragment, applicationComponent.getContentManager());
            DefaultStorageMissingDialogFragment_MembersInjector.injectConfig(fragment, applicationComponent.localConfig());
            return fragment;
        }

        private DeleteContentPreference injectDeleteContentPreference(DeleteContentPreference preference) {
            // contentStorage() builds a new ContentManager here, not one held by any provider.
            preference.setContentManager(applicationComponent.contentStorage());
            preference.setDownloadableIssueService(applicationComponent.downloadableIssueServiceProvider.get());
            return preference;
        }

        private ExternalStorageFoundDialogFragment injectExternalStorageFoundDialogFragment(ExternalStorageFoundDialogFragment fragment) {
            ExternalStorageFoundDialogFragment_MembersInjector.injectActionUrlManager(fragment, applicationComponent.actionUrlManagerProvider.get());
            ExternalStorageFoundDialogFragment_MembersInjector.injectIssueContentManager(fragment, applicationComponent.getContentManager());
            ExternalStorageFoundDialogFragment_MembersInjector.injectConfig(fragment, applicationComponent.localConfig());
            return fragment;
        }

        private HtmlEntitlementLoginFragment injectHtmlEntitlementLoginFragment(HtmlEntitlementLoginFragment fragment) {
            fragment.setTrackingManager(applicationComponent.trackingManagerProvider.get());
            fragment.setActionUrlManager(applicationComponent.actionUrlManagerProvider.get());
            fragment.setAppMenuManager(applicationComponent.appMenuManagerProvider.get());
            // This is the concrete PurpleKioskContext. Other fragments get the KioskContext
            // binding.
            fragment.setKioskContext(applicationComponent.purpleKioskContextProvider.get());
            // Resolved during injection, so each injection of a login fragment gets its own
            // LoginViewModelFactory.
            fragment.setViewModelFactory(entitlementLoginHandlerFactoryProvider.get());
            fragment.setPurpleWebViewContext(purpleWebViewContextProvider.get());
            return fragment;
        }

        private HtmlOnboardingFragment injectHtmlOnboardingFragment(HtmlOnboardingFragment fragment) {
            fragment.setTrackingManager(applicationComponent.trackingManagerProvider.get());
            fragment.setKioskContext(applicationComponent.kioskContextProvider.get());
            fragment.setActionUrlManager(applicationComponent.actionUrlManagerProvider.get());
            // appStateTracker() builds a new binding over the scoped MetadataManagerImpl.
            fragment.setMetadataManager(applicationComponent.appStateTracker());
            fragment.setViewModelFactory(htmlOnboardingFragmentViewModelFactory());
            fragment.setPurpleWebViewContext(purpleWebViewContextProvider.get());
            fragment.setOnboardingManager(applicationComponent.onboardingManagerProvider.get());
            fragment.setEntitlementManager(applicationComponent.entitlementManagerProvider.get());
            fragment.setAnalyticsTracker(applicationComponent.serverConfigProvider.get());
            return fragment;
        }

        private IssueCleanupIssueCountPreference injectIssueCleanupIssueCountPreference(IssueCleanupIssueCountPreference preference) {
            // settingsConfig() makes a new data store each time. The two cleanup preferences
            // therefore hold separate stores over the same SettingsManager.
            preference.setSettingsManagerDataStore(settingsConfig());
            preference.setIssueCleanupManager(applicationComponent.issueCleanupManager());
            return preference;
        }

        private IssueCleanupPreference injectIssueCleanupPreference(IssueCleanupPreference preference) {
            preference.setSettingsManagerDataStore(settingsConfig());
            preference.setIssueCleanupManager(applicationComponent.issueCleanupManager());
            return preference;
        }

        private MainActivity injectMainActivity(MainActivity activity) {
            // MainActivity receives twenty-three objects, all resolved now. The activity-scoped
            // URL handlers are created here at the latest.
            activity.setAppStatusManager(applicationComponent.appStatusManagerProvider.get());
            activity.setActionUrlManager(applicationComponent.actionUrlManagerProvider.get());
            activity.setAppConfigurationManager(applicationComponent.appConfigProvider.get());
            activity.setTrackingManager(applicationComponent.trackingManagerProvider.get());
            activity.setAppResourcesManager(applicationComponent.purpleAppResourcesManagerProvider.get());
            activity.setKioskContext(applicationComponent.kioskContextProvider.get());
            activity.setAppStatusChecker(applicationComponent.appStatusCheckerProvider.get());
            activity.setSharingService( applicationComponent.appThemeProvider.get());
            activity.setConsentManagementPlatformFactory(applicationComponent.consentManagementPlatformFactoryProvider.get());
            // These three come from this activity component, so a new activity gets new handlers
            // bound to itself.
            MainActivityInjector.injectPurpleUrlHandler(activity, purpleAppActionUrlHandlerProvider.get());
            MainActivityInjector.injectNavigationUrlHandler(activity, navigationActionUrlHandlerProvider.get());
            MainActivityInjector.injectEntitlementUrlHandler(activity, entitlementActionUrlHandlerProvider.get());
            MainActivityInjector.injectCommonServices(activity, applicationComponent.errorReporterProvider.get());
            MainActivityInjector.injectMainViewModel(activity, mainActivityDelegateFactoryProvider.get());
            MainActivityInjector.injectIssueContentManager(activity, applicationComponent.getContentManager());
            MainActivityInjector.injectEntitlementManager(activity, applicationComponent.entitlementManagerProvider.get());
            MainActivityInjector.injectKioskConfigurationManager(activity, applicationComponent.serverConfigProvider.get());
            MainActivityInjector.injectConfig(activity, applicationComponent.localConfig());
            // injectCommonServices receives the object from errorReporterProvider.
            // injectErrorReporter receives the ErrorReporter from appUrlsProvider.
            MainActivityInjector.injectErrorReporter(activity, applicationComponent.appUrlsProvider.get());
            MainActivityInjector.injectInstallReferrer(activity, applicationComponent.installReferrerServiceProvider.get());
            MainActivityInjector.injectUserSettings(activity, applicationComponent.appPreferencesProvider.get());
            // Reads the root's stored FirebaseService field instead of
            // errorReportingServiceProvider. Both give the builder's instance.
            MainActivityInjector.injectFirebaseService(activity, applicationComponent.firebaseService);
            MainActivityInjector.injectRatingManager(activity, applicationComponent.ratingManagerProvider.get());
            return activity;
        }

        private MoveContentPreference injectMoveContentPreference(MoveContentPreference preference) {
            preference.setContentManager(applicationComponent.contentStorage());
            preference.setDownloadableIssueService(applicationComponent.downloadableIssueServiceProvider.get());
            return preference;
        }

        private SettingsFragment injectSettingsFragment(SettingsFragment fragment) {
            fragment.setContentManager(applicationComponent.contentStorage());
            fragment.setTrackingManager(applicationComponent.trackingManagerProvider.get());
            fragment.setConsentManagementPlatformFactory(applicationComponent.consentManagementPlatformFactoryProvider.get());
            fragment.setAppConfigurationManager(applicationComponent.appConfigProvider.get());
            fragment.setIssueCleanupManager(applicationComponent.issueCleanupManager());
            fragment.setAppMenuManager(applicationComponent.appMenuManagerProvider.get());
            return fragment;
        }

        private SplashFragment injectSplashFragment(SplashFragment fragment) {
            fragment.setTrackingManager(applicationComponent.trackingManagerProvider.get());
            // The splash fragment gets the same scoped AppInitializationManager the application
            // received first.
            SplashFragmentInjector.injectAppStatusManager(fragment, applicationComponent.appStatusManagerProvider.get());
            SplashFragmentInjector.injectActionUrlManager(fragment, applicationComponent.actionUrlManagerProvider.get());
            SplashFragmentInjector.injectAppConfig(fragment, applicationComponent.appConfigProvider.get());
            SplashFragmentInjector.injectResourcesManager(fragment, applicationComponent.purpleAppResourcesManagerProvider.get());
            SplashFragmentInjector.injectKioskContext(fragment, applicationComponent.kioskContextProvider.get());
            SplashFragmentInjector.injectAppStatusChecker(fragment, applicationComponent.appStatusCheckerProvider.get());
            SplashFragmentInjector.injectAppInitializationManager(fragment, applicationComponent.appInitializationManagerProvider.get());
            SplashFragmentInjector.injectConsentPlatform(fragment, applicationComponent.consentManagementPlatformProvider.get());
            SplashFragmentInjector.injectEvent(fragment, applicationComponent.onboardingManagerProvider.get());
            SplashFragmentInjector.injectEntitlementManager(fragment, applicationComponent.entitlementManagerProvider.get());
            SplashFragmentInjector.injectSubscription(fragment, applicationComponent.serverConfigProvider.get());
            return fragment;
        }

        private StoragePreference injectStoragePreference(StoragePreference preference) {
            // setSettingsManager and settingsConfig() each call localConfig(), so this preference
            // holds two separate SettingsStore objects over one SettingsManager.
            preference.setSettingsManager(applicationComponent.localConfig());
            preference.setSettingsManagerDataStore(settingsConfig());
            preference.setContentManager(applicationComponent.contentStorage());
            preference.setDownloadableIssueService(applicationComponent.downloadableIssueServiceProvider.get());
            preference.setIssueContentManager(applicationComponent.getContentManager());
            return preference;
        }

        private TrackingPreference injectTrackingPreference(TrackingPreference preference) {
            preference.setSettingsManagerDataStore(settingsConfig());
            preference.setTrackingManager(applicationComponent.trackingManagerProvider.get());
            return preference;
        }

        private WebFragment injectWebFragment(WebFragment fragment) {
            fragment.setTrackingManager(applicationComponent.trackingManagerProvider.get());
            // The WebFragment gets the per-activity PurpleWebViewContext and the
            // AppResourcesManager binding. MainActivity gets the concrete resources manager
            // instead.
            WebFragmentMembersInjector.injectKioskContext(fragment, applicationComponent.kioskContextProvider.get());
            WebFragmentMembersInjector.injectConnectivity(fragment, applicationComponent.connectivityObserverProvider.get());
            WebFragmentMembersInjector.injectMenu(fragment, applicationComponent.appMenuManagerProvider.get());
            WebFragmentMembersInjector.injectResourceSource(fragment, applicationComponent.appResourcesManagerProvider.get());
            WebFragmentMembersInjector.injectDependencies(fragment, purpleWebViewContextProvider.get());
            fragment.setKioskConfigurationManager(applicationComponent.serverConfigProvider.get());
            return fragment;
        }

        private AppComponentImpl(ApplicationComponentImpl applicationComponent, MainActivity activity) {
            this.applicationComponent = applicationComponent;
            // The activity is kept only inside mainActivityProvider, which initialize() creates.
            initialize(activity);
        }

        /**
         * A new ViewModelFactory is built on each injection, backed by the unscoped view model
         * provider.
         */
        private GenericViewModelFactory<DeleteContentProgressDialogViewModel> deleteContentProgressDialogViewModelFactory() {
            return new GenericViewModelFactory<>(deleteContentProgressDialogViewModelProvider);
        }

        private GenericViewModelFactory<HtmlOnboardingFragmentViewModel> htmlOnboardingFragmentViewModelFactory() {
            return new GenericViewModelFactory<>(htmlOnboardingFragmentViewModelProvider);
        }

        private GenericViewModelFactory<MoveContentProgressDialogViewModel> moveContentProgressDialogViewModelFactory() {
            return new GenericViewModelFactory<>(moveContentProgressDialogViewModelProvider);
        }

        private AppStatusErrorDialogFragment injectAppStatusErrorDialogFragment(AppStatusErrorDialogFragment fragment) {
            AppStatusErrorDialogFragmentInjector.injectAppInitializationManager(fragment, applicationComponent.appInitializationManagerProvider.get());
            return fragment;
        }

        private DeleteContentProgressDialogFragment injectDeleteContentProgressDialogFragment(DeleteContentProgressDialogFragment fragment) {
            // Assigned straight to the fragment's field instead of through a setter.
            fragment.viewModelFactory = deleteContentProgressDialogViewModelFactory();
            return fragment;
        }

        private MoveContentProgressDialogFragment injectMoveContentProgressDialogFragment(MoveContentProgressDialogFragment fragment) {
            fragment.setViewModelFactory(moveContentProgressDialogViewModelFactory());
            return fragment;
        }

        private PrivacyManagerDialogFragment injectPrivacyManagerDialogFragment(PrivacyManagerDialogFragment fragment) {
            fragment.setConsentManagementPlatform(applicationComponent.consentManagementPlatformProvider.get());
            return fragment;
        }

        /**
         * A new SettingsConfig is built on each call from a fresh LocalConfig.
         */
        private SettingsPreferenceDataStore settingsConfig() {
            return new SettingsPreferenceDataStore(applicationComponent.localConfig());
        }

        private GenericViewModelFactory<AppMenuFragmentViewModel> appMenuFragmentViewModelFactory() {
            return new GenericViewModelFactory<>(appMenuFragmentViewModelProvider);
        }

        @Override
        public void inject(DefaultStorageMissingDialogFragment fragment) {
            injectDefaultStorageMissingDialogFragment(fragment);
        }

        @Override
        public void inject(WebFragment fragment) {
            injectWebFragment(fragment);
        }

        @Override
        public void inject(HtmlOnboardingFragment fragment) {
            injectHtmlOnboardingFragment(fragment);
        }

        @Override
        public void inject(MoveContentPreference preference) {
            injectMoveContentPreference(preference);
        }

        @Override
        public void inject(AppMenuFragment fragment) {
            injectAppMenuFragment(fragment);
        }

        @Override
        public void inject(MainActivity activity) {
            injectMainActivity(activity);
        }

        @Override
        public void inject(AppStatusErrorDialogFragment fragment) {
            injectAppStatusErrorDialogFragment(fragment);
        }

        @Override
        public StorytellingPresenterComponent.Builder sharedFactory() {
            // Each presenter builder keeps both this activity component and the root. A presenter
            // component therefore reaches the web view context of the activity that opened it.
            return new StorytellingPresenterComponentBuilder(applicationComponent, appComponent);
        }

        @Override
        public void inject(IssueCleanupPreference preference) {
            injectIssueCleanupPreference(preference);
        }

        @Override
        public void inject(DeleteContentPreference preference) {
            injectDeleteContentPreference(preference);
        }

        /**
         * Deliberately empty. DeleteContentDialogFragment has no injected members.
         */
        @Override
        public void inject(DeleteContentDialogFragment settingsItem) {}

        @Override
        public void inject(MoveContentProgressDialogFragment fragment) {
            injectMoveContentProgressDialogFragment(fragment);
        }

        @Override
        public void inject(HtmlEntitlementLoginFragment fragment) {
            injectHtmlEntitlementLoginFragment(fragment);
        }

        @Override
        public void inject(SettingsFragment fragment) {
            injectSettingsFragment(fragment);
        }

        @Override
        public void inject(StoragePreference preference) {
            injectStoragePreference(preference);
        }

        @Override
        public void inject(ExternalStorageFoundDialogFragment fragment) {
            injectExternalStorageFoundDialogFragment(fragment);
        }

        @Override
        public void inject(UpdateDialogFragment fragment) {
            injectAppStatusDialogFragment(fragment);
        }

        @Override
        public void inject(SplashFragment fragment) {
            injectSplashFragment(fragment);
        }

        @Override
        public void inject(IssueCleanupIssueCountPreference preference) {
            injectIssueCleanupIssueCountPreference(preference);
        }

        @Override
        public void inject(DeleteContentProgressDialogFragment fragment) {
            injectDeleteContentProgressDialogFragment(fragment);
        }

        /**
         * Deliberately empty. MoveContentDialogFragment has no injected members.
         */
        @Override
        public void inject(MoveContentDialogFragment settingsDialog) {}

        @Override
        public void inject(AppInfoFragment fragment) {
            injectAppInfoFragment(fragment);
        }

        @Override
        public void inject(PrivacyManagerDialogFragment fragment) {
            injectPrivacyManagerDialogFragment(fragment);
        }

        @Override
        public void inject(TrackingPreference preference) {
            injectTrackingPreference(preference);
        }
    }

    /**
     * One component per opened issue. issueId and openContentParams are fixed for its lifetime.
     */
    private static final class StorytellingPresenterComponentImpl implements StorytellingPresenterComponent {
        /**
         * Holds the issue id passed to the builder. getPresenterConfig() reads it back.
         */
        private Provider<String> issueIdProvider;
        private Provider<ContentPresenter> contentPresenterProvider;
        private Provider<PresenterMode> presenterModeProvider;
        private Provider<OpenContentParams> openContentParamsProvider;
        private Provider<MultiIssueContentPresenterFragmentViewModel> multiIssueContentPresenterFragmentViewModelProvider;
        private Provider<PresenterDependencies> presenterContextProvider;
        private Provider<PresenterService> presenterHostProvider;
        private final StorytellingPresenterComponentImpl presenterComponent = this;
        private final ApplicationComponentImpl applicationComponent;
        private final AppComponentImpl appComponent;
        /**
         * Kept as a field besides its provider, because the loader and pager components read it
         * directly.
         */
        private final OpenContentParams openContentParams;

        @SuppressWarnings("unchecked")
        private void initialize(final PresenterModule multiIssueContentPresenterViewModelModuleParam,
                final String issueIdParam, final OpenContentParams contentParams) {
            // The content presenter is created inside this call because both the presenter mode
            // and the presenter context depend on it.
            presenterModeProvider = DoubleCheck.provider(PresenterModeFactory.create(multiIssueContentPresenterViewModelModuleParam,
                    contentPresenterProvider = DoubleCheck.provider(ContentPresenterFactory.create(
                            multiIssueContentPresenterViewModelModuleParam, issueIdProvider = InstanceFactory.create(issueIdParam),
                            applicationComponent.appVersionInfoProvider))));
            // openContentParamsProvider feeds the multi-issue view model here and the issue pager
            // view model one level down.
            openContentParamsProvider = InstanceFactory.create(contentParams);
            // Scoped in this component, so one MultiIssueContentPresenterFragmentViewModel lives
            // per opened issue, even though each injection wraps the provider in a new
            // GenericViewModelFactory.
            multiIssueContentPresenterFragmentViewModelProvider = DoubleCheck.provider(
                    MultiIssueViewModelFactory.create(applicationComponent.downloadableIssueServiceProvider,
                            openContentParamsProvider));
            // The PresenterService is built over a scoped PresenterDependencies, which gathers
            // sixteen root providers and this component's content presenter. The issue pager view
            // model and every issue pager fragment of this issue share it.
            presenterHostProvider = DoubleCheck.provider(PresenterServiceFactory.create(multiIssueContentPresenterViewModelModuleParam,
                    presenterContextProvider = DoubleCheck.provider(PresenterContextFactory.create(
                            applicationComponent.appMenuManagerProvider, applicationComponent.trackingManagerProvider,
                            applicationComponent.bookmarkPreferencesProvider, applicationComponent.localConfigProvider,
                            applicationComponent.actionUrlManagerProvider, applicationComponent.bookmarkManagerProvider,
                            contentPresenterProvider, applicationComponent.userManagerProvider,
                            applicationComponent.contentStorageProvider, applicationComponent.kioskContextProvider,
                            applicationComponent.kioskManagerProvider, applicationComponent.issueContentManagerProvider,
                            applicationComponent.purchasesManagerProvider, applicationComponent.appConfigSourceProvider,
                            applicationComponent.appStateTrackerProvider, applicationComponent.pluginManagerProvider))));
        }

        private MultiIssueContentPresenterFragment injectMultiIssueContentPresenterFragment(MultiIssueContentPresenterFragment instance) {
            // The fragment gets root objects plus this component's presenter mode.
            // getContentManager() again builds a binding over the single content manager.
            MultiIssueFragmentInjector.injectPresenter(instance, applicationComponent.presenterSessionProvider.get());
            MultiIssueFragmentInjector.injectMenu(instance, applicationComponent.appMenuManagerProvider.get());
            MultiIssueFragmentInjector.injectActionUrlManager(instance, applicationComponent.actionUrlManagerProvider.get());
            MultiIssueFragmentInjector.injectPresenterMode(instance, presenterModeProvider.get());
            MultiIssueFragmentInjector.injectStorage(instance, applicationComponent.getContentManager());
            MultiIssueFragmentInjector.injectTracker(instance, applicationComponent.trackingManagerProvider.get());
            instance.setViewModelFactory(providePresenterViewModel());
            return instance;
        }

        private StorytellingPresenterComponentImpl(ApplicationComponentImpl applicationCImpl, AppComponentImpl appCImpl,
                PresenterModule multiIssueContentPresenterViewModelModuleParam, String issueIdParam,
                OpenContentParams contentParams) {
            this.applicationComponent = applicationCImpl;
            this.appComponent = appCImpl;
            this.openContentParams = contentParams;
            initialize(multiIssueContentPresenterViewModelModuleParam, issueIdParam, contentParams);
        }

        private GenericViewModelFactory<MultiIssueContentPresenterFragmentViewModel> providePresenterViewModel() {
            return new GenericViewModelFactory<>(multiIssueContentPresenterFragmentViewModelProvider);
        }

        @Override
        public void inject(MultiIssueContentPresenterFragment fragment) {
            injectMultiIssueContentPresenterFragment(fragment);
        }

        @Override
        public ContentLoaderComponent.Builder contentLoaderComponentBuilder() {
            return new ContentLoaderComponentBuilder(applicationComponent, appComponent, presenterComponent);
        }

        @Override
        public PresenterConfig.Config getPresenterConfig() {
            // Builds a new config on each call from the stored params and the issue id provider,
            // which always returns the builder's id.
            return new PresenterConfig.Config(openContentParams, issueIdProvider.get());
        }
    }

    /**
     * Scoped under the presenter component, so it reuses the presenter mode and openContentParams
     * of that component.
     */
    private static final class ContentLoaderComponentImpl implements ContentLoaderComponent {
        private Provider<ContentBundleLoader> issueContentLoaderProvider;
        private Provider<String> loadingTitleProvider;
        private Provider<String> loadingMessageProvider;
        private Provider<String> loadingErrorMessageProvider;
        private Provider<ContentLoaderFragmentViewModel> contentLoaderFragmentViewModelProvider;
        private final ContentLoaderComponentImpl contentLoaderComponent = this;
        private final ApplicationComponentImpl applicationComponent;
        private final AppComponentImpl appComponent;
        private final StorytellingPresenterComponentImpl presenterComponent;

        @SuppressWarnings("unchecked")
        private void initialize(final ContentLoaderViewModelModule contentLoaderViewModelModuleParam, final String issueIdParam) {
            // The loader is the ContentBundleUtils singleton object, which InstanceFactory returns
            // as it is.
            issueContentLoaderProvider = InstanceFactory.create(ContentBundleUtils.INSTANCE);
            // The view model takes the issue id, then the module's content id and content name.
            loadingTitleProvider = InstanceFactory.create(issueIdParam);
            // getContentId() and getContentName() are read once, here. Later changes to the module
            // are not seen by the view model.
            loadingMessageProvider = InstanceFactory.create(contentLoaderViewModelModuleParam.getContentId());
            loadingErrorMessageProvider = InstanceFactory.create(contentLoaderViewModelModuleParam.getContentName());
            // Unscoped: each get() makes a new ContentLoaderFragmentViewModel. It reads the
            // presenter component's scoped mode and six root objects, alongside the loader and the
            // three strings above.
            contentLoaderFragmentViewModelProvider = () -> new ContentLoaderFragmentViewModel(presenterComponent.presenterModeProvider.get(),
                    issueContentLoaderProvider.get(), applicationComponent.issueContentManagerProvider.get(),
                    applicationComponent.bookmarkPreferencesProvider.get(), applicationComponent.trackingManagerProvider.get(),
                    applicationComponent.downloadableIssueServiceProvider.get(), applicationComponent.errorReporterProvider.get(),
                    loadingTitleProvider.get(), loadingMessageProvider.get(), loadingErrorMessageProvider.get());
        }

        private ContentLoaderFragment injectContentLoaderFragment(ContentLoaderFragment instance) {
            // Most members come from the root. The web view context comes from the activity
            // component, and openContentParams from the presenter component's field.
            instance.setKioskContext(applicationComponent.kioskContextProvider.get());
            instance.setTrackingManager(applicationComponent.trackingManagerProvider.get());
            instance.setIssueCleanupManager(applicationComponent.issueCleanupManager());
            instance.setViewModelFactory(provideContentLoaderViewModel());
            instance.setStorytellingFragmentFactory(applicationComponent.presenterSessionProvider.get());
            instance.setPlugin(applicationComponent.pluginManagerProvider.get());
            instance.setIssueContentManager(applicationComponent.getContentManager());
            instance.setAppResourcesManager(applicationComponent.appResourcesManagerProvider.get());
            instance.setPurpleWebViewContext(appComponent.purpleWebViewContextProvider.get());
            instance.setOpenContentParams(presenterComponent.openContentParams);
            return instance;
        }

        private ContentLoaderComponentImpl(ApplicationComponentImpl applicationComponent, AppComponentImpl appComponent,
                StorytellingPresenterComponentImpl presenterComponent, ContentLoaderViewModelModule contentLoaderViewModelModuleParam,
                String issueIdParam) {
            this.applicationComponent = applicationComponent;
            this.appComponent = appComponent;
            this.presenterComponent = presenterComponent;
            initialize(contentLoaderViewModelModuleParam, issueIdParam);
        }

        private GenericViewModelFactory<ContentLoaderFragmentViewModel> provideContentLoaderViewModel() {
            return new GenericViewModelFactory<>(contentLoaderFragmentViewModelProvider);
        }

        @Override
        public IssuePagerFragmentComponent.Builder issuePagerFragmentComponentBuilder() {
            return new IssuePagerFragmentComponentBuilder(applicationComponent, appComponent, presenterComponent, contentLoaderComponent);
        }

        @Override
        public void inject(ContentLoaderFragment fragment) {
            injectContentLoaderFragment(fragment);
        }
    }

    /**
     * One component per IssuePagerFragment instance. The pager controller, the engine
     * configuration and the JavaScript interface factories belong to that fragment alone.
     */
    private static final class IssuePagerFragmentComponentImpl implements IssuePagerFragmentComponent {
        private Provider<MediaJavaScriptInterfaceFactory> mediaJavaScriptInterfaceFactoryProvider;
        private ShareJavaScriptInterfaceInstanceFactory systemJavaScriptInterfaceInstanceFactory;
        private Provider<ShareJavaScriptInterfaceProvider> systemJavaScriptInterfaceFactoryProvider;
        private StateJavaScriptInterfaceInstanceFactory storageJavaScriptInterfaceInstanceFactory;
        private Provider<StateJavaScriptInterfaceProvider> storageJavaScriptInterfaceFactoryProvider;
        private StoreJavaScriptInterfaceInstanceFactory purchaseJavaScriptInterfaceInstanceFactory;
        private Provider<StoreJavaScriptInterfaceFactory> purchaseJavaScriptInterfaceFactoryProvider;
        private TrackingJavaScriptInterfaceInstanceFactory trackingJavaScriptInterfaceInstanceFactory;
        private Provider<TrackingJavaScriptInterfaceFactory> trackingJavaScriptInterfaceFactoryProvider;
        private Provider<IssuePagerFragment> issuePagerFragmentProvider;
        private Provider<StorytellingConfig> engineConfigurationProvider;
        private Provider<ContentProvider2> issueContentReaderProvider;
        private Provider<PagerConfig> pagerControllerProvider;
        private Provider<IssuePagerFragmentViewModel> issuePagerFragmentViewModelProvider;
        private Provider<ContentFileSystem> issueAssetResolverProvider;
        private AppJavaScriptInterfaceInstanceFactory appJavaScriptInterfaceInstanceFactory;
        private Provider<AppJavaScriptInterfaceProvider> appJavaScriptInterfaceFactoryProvider;
        private BookmarkJavaScriptInterfaceInstanceFactory bookmarkJavaScriptInterfaceInstanceFactory;
        private Provider<BookmarkJavaScriptInterfaceProvider> bookmarkJavaScriptInterfaceFactoryProvider;
        private CatalogJavaScriptInterfaceInstanceFactory kioskJavaScriptInterfaceInstanceFactory;
        private Provider<CatalogJavaScriptInterfaceFactory> kioskJavaScriptInterfaceFactoryProvider;
        private ConsentJavaScriptInterfaceInstanceFactory consentJavaScriptInterfaceInstanceFactory;
        private Provider<ConsentJavaScriptInterfaceFactory> consentJavaScriptInterfaceFactoryProvider;
        private ContentJavaScriptInterfaceInstanceFactory kioskContextJavaScriptInterfaceInstanceFactory;
        private Provider<ContentJavaScriptInterfaceFactory> kioskContextJavaScriptInterfaceFactoryProvider;
        private EntitlementJavaScriptInterfaceInstanceFactory entitlementJavaScriptInterfaceInstanceFactory;
        private Provider<EntitlementJavaScriptInterfaceFactory> entitlementJavaScriptInterfaceFactoryProvider;
        private IssueJavaScriptInterfaceInstanceFactory deviceJavaScriptInterfaceInstanceFactory;
        private Provider<IssueJavaScriptInterfaceFactory> deviceJavaScriptInterfaceFactoryProvider;
        private IssuePagerJavaScriptInterfaceInstanceFactory issuePagerJavaScriptInterfaceInstanceFactory;
        private Provider<IssuePagerJavaScriptInterfaceFactory> issuePagerJavaScriptInterfaceFactoryProvider;
        private MediaJavaScriptInterfaceInstanceFactory mediaJavaScriptInterfaceInstanceFactory;
        private final IssuePagerFragmentComponentImpl issuePagerFragmentComponent = this;
        private final ApplicationComponentImpl applicationComponent;
        private final AppComponentImpl appComponent;
        private final StorytellingPresenterComponentImpl presenterComponent;
        private final ContentLoaderComponentImpl contentLoaderComponent;

        @SuppressWarnings("unchecked")
        private void initialize(final StorytellingModule issuePagerFragmentViewModelModuleParam,
                final IssuePagerFragment issuePagerFragmentParam) {
            // Created first because the asset resolver below reads it.
            issueContentReaderProvider = DoubleCheck.provider(() -> issuePagerFragmentViewModelModuleParam.provideDownloadableContent(
                    applicationComponent.issueContentManagerProvider.get()));
            // The pager view model is scoped per fragment component. Its PagerConfig is created
            // inside this call from the module and the application. The fragment, the share dialog
            // and the storytelling fragment then all reuse that one config.
            issuePagerFragmentViewModelProvider = DoubleCheck.provider(IssuePagerViewModelFactory.create(
                    pagerControllerProvider = DoubleCheck.provider(() -> issuePagerFragmentViewModelModuleParam.createPageConfig(
                            applicationComponent.applicationProvider.get())),
                    presenterComponent.presenterHostProvider, applicationComponent.downloadableIssueServiceProvider,
                    presenterComponent.presenterModeProvider, applicationComponent.bookmarkManagerProvider,
                    presenterComponent.openContentParamsProvider));
            // The asset resolver is built from the content reader, so its first get() also creates
            // the reader.
            issueAssetResolverProvider = DoubleCheck.provider(() -> issuePagerFragmentViewModelModuleParam.provideContentProvider(
                    issueContentReaderProvider.get()));
            // Each JavaScript interface follows one pattern: an instance factory holding the
            // needed root providers, with a provider of the interface factory built over it. None
            // of them is wrapped in DoubleCheck here.
            appJavaScriptInterfaceFactoryProvider = AppJavaScriptInterfaceFactory.createProvider(
                    appJavaScriptInterfaceInstanceFactory = AppJavaScriptInterfaceInstanceFactory.create(
                            applicationComponent.errorReporterProvider, applicationComponent.connectivityObserverProvider,
                            applicationComponent.actionUrlManagerProvider));
            bookmarkJavaScriptInterfaceFactoryProvider = BookmarkJavaScriptInterfaceFactory.createProvider(
                    bookmarkJavaScriptInterfaceInstanceFactory = BookmarkJavaScriptInterfaceInstanceFactory.create(
                            applicationComponent.errorReporterProvider, applicationComponent.bookmarkManagerProvider));
            // The catalog interface takes the most inputs, ten root providers from the repository
            // to the account service.
            kioskJavaScriptInterfaceFactoryProvider = CatalogJavaScriptInterfaceFactoryImpl.providerOf(
                    kioskJavaScriptInterfaceInstanceFactory = CatalogJavaScriptInterfaceInstanceFactory.create(
                            applicationComponent.errorReporterProvider, applicationComponent.graphQLCatalogRepositoryProvider,
                            applicationComponent.kioskManagerProvider, applicationComponent.issueContentManagerProvider,
                            applicationComponent.purchasesManagerProvider, applicationComponent.subscriptionCodesManagerProvider,
                            applicationComponent.entitlementManagerProvider, applicationComponent.issueCleanupManagerProvider,
                            applicationComponent.connectivityObserverProvider, applicationComponent.accountServiceProvider));
            consentJavaScriptInterfaceFactoryProvider = ConsentJavaScriptInterfaceFactoryImpl.providerOf(
                    consentJavaScriptInterfaceInstanceFactory = ConsentJavaScriptInterfaceInstanceFactory.create(
                            applicationComponent.errorReporterProvider, applicationComponent.actionUrlManagerProvider,
                            applicationComponent.consentManagementPlatformProvider));
            kioskContextJavaScriptInterfaceFactoryProvider = ContentJavaScriptInterfaceFactoryImpl.providerOf(
                    kioskContextJavaScriptInterfaceInstanceFactory = ContentJavaScriptInterfaceInstanceFactory.create(
                            applicationComponent.errorReporterProvider, applicationComponent.kioskContextProvider,
                            applicationComponent.connectivityObserverProvider, applicationComponent.downloadableIssueServiceProvider,
                            applicationComponent.trackingManagerProvider));
            entitlementJavaScriptInterfaceFactoryProvider = EntitlementJavaScriptInterfaceFactoryImpl.providerOf(
                    entitlementJavaScriptInterfaceInstanceFactory = EntitlementJavaScriptInterfaceInstanceFactory.create(
                            applicationComponent.errorReporterProvider, applicationComponent.entitlementManagerProvider,
                            applicationComponent.kioskManagerProvider));
            // The issue and pager interfaces take only the DispatcherProvider from the root.
            deviceJavaScriptInterfaceFactoryProvider = IssueJavaScriptInterfaceFactoryImpl.providerOf(
                    deviceJavaScriptInterfaceInstanceFactory = IssueJavaScriptInterfaceInstanceFactory.create(
                            applicationComponent.errorReporterProvider));
            issuePagerJavaScriptInterfaceFactoryProvider = IssuePagerJavaScriptInterfaceFactoryImpl.providerOf(
                    issuePagerJavaScriptInterfaceInstanceFactory = IssuePagerJavaScriptInterfaceInstanceFactory.create(
                            applicationComponent.errorReporterProvider));
            mediaJavaScriptInterfaceFactoryProvider = MediaJavaScriptInterfaceFactoryImpl.providerOf(
                    mediaJavaScriptInterfaceInstanceFactory = MediaJavaScriptInterfaceInstanceFactory.create(
                            applicationComponent.errorReporterProvider, applicationComponent.appResourcesManagerProvider,
                            applicationComponent.issueContentManagerProvider, applicationComponent.coroutineScopeProvider));
            systemJavaScriptInterfaceFactoryProvider = ShareJavaScriptInterfaceFactory.createProvider(
                    systemJavaScriptInterfaceInstanceFactory = ShareJavaScriptInterfaceInstanceFactory.create(
                            applicationComponent.errorReporterProvider));
            storageJavaScriptInterfaceFactoryProvider = StateJavaScriptInterfaceFactory.createProvider(
                    storageJavaScriptInterfaceInstanceFactory = StateJavaScriptInterfaceInstanceFactory.create(
                            applicationComponent.errorReporterProvider, applicationComponent.coroutineScopeProvider));
            purchaseJavaScriptInterfaceFactoryProvider = StoreJavaScriptInterfaceFactoryImpl.providerOf(
                    purchaseJavaScriptInterfaceInstanceFactory = StoreJavaScriptInterfaceInstanceFactory.create(
                            applicationComponent.errorReporterProvider, applicationComponent.purchasesManagerProvider,
                            applicationComponent.subscriptionCodesManagerProvider, applicationComponent.connectivityObserverProvider));
            trackingJavaScriptInterfaceFactoryProvider = TrackingJavaScriptInterfaceFactoryImpl.providerOf(
                    trackingJavaScriptInterfaceInstanceFactory = TrackingJavaScriptInterfaceInstanceFactory.create(
                            applicationComponent.errorReporterProvider, applicationComponent.trackingManagerProvider));
            // The fragment passed to the builder, held as a provider so that the engine factory
            // can take it like its other inputs.
            issuePagerFragmentProvider = InstanceFactory.create(issuePagerFragmentParam);
            // Takes every JavaScript interface factory, so all of them must be assigned above this
            // call.
            engineConfigurationProvider = DoubleCheck.provider(StorytellingEngineFactory.create(issuePagerFragmentViewModelModuleParam,
                    applicationComponent.applicationProvider, issueAssetResolverProvider, applicationComponent.errorReporterProvider,
                    applicationComponent.resourcesProvider, applicationComponent.appResourcesManagerProvider,
                    applicationComponent.issueContentManagerProvider, applicationComponent.downloadableIssueServiceProvider,
                    appJavaScriptInterfaceFactoryProvider, bookmarkJavaScriptInterfaceFactoryProvider,
                    kioskJavaScriptInterfaceFactoryProvider, consentJavaScriptInterfaceFactoryProvider,
                    kioskContextJavaScriptInterfaceFactoryProvider, entitlementJavaScriptInterfaceFactoryProvider,
                    deviceJavaScriptInterfaceFactoryProvider, issuePagerJavaScriptInterfaceFactoryProvider,
                    mediaJavaScriptInterfaceFactoryProvider, systemJavaScriptInterfaceFactoryProvider,
                    storageJavaScriptInterfaceFactoryProvider, purchaseJavaScriptInterfaceFactoryProvider,
                    trackingJavaScriptInterfaceFactoryProvider, applicationComponent.graphQLCatalogRepositoryProvider,
                    issuePagerFragmentProvider));
        }

        private IssuePagerFragment injectIssuePagerFragment(IssuePagerFragment instance) {
            IssuePagerFragmentInjector.injectPresenter(instance, applicationComponent.presenterSessionProvider.get());
            // presenterHostProvider is scoped in the presenter component. Every pager fragment of
            // one opened issue therefore shares the same PresenterService.
            IssuePagerFragmentInjector.injectPresenterService(instance, presenterComponent.presenterHostProvider.get());
            // The provider itself is injected, so the reader is created only when the fragment
            // first asks for it.
            IssuePagerFragmentInjector.injectMediaProvider(instance, issueContentReaderProvider);
            IssuePagerFragmentInjector.injectTracker(instance, applicationComponent.trackingManagerProvider.get());
            // The scoped PagerConfig of this component, the same object the share dialog and the
            // storytelling fragment get.
            IssuePagerFragmentInjector.injectIssueConfig(instance, pagerControllerProvider.get());
            IssuePagerFragmentInjector.injectPresenterMode(instance, presenterComponent.presenterModeProvider.get());
            instance.setViewModelFactory(provideIssuePagerFragmentViewModel());
            IssuePagerFragmentInjector.injectActionUrlManager(instance, applicationComponent.actionUrlManagerProvider.get());
            IssuePagerFragmentInjector.injectStorage(instance, applicationComponent.shareManagerProvider.get());
            IssuePagerFragmentInjector.injectDownloadManager(instance, applicationComponent.purchasesManagerProvider.get());
            IssuePagerFragmentInjector.injectContentParams(instance, presenterComponent.openContentParams);
            return instance;
        }

        private MultiPageShareDialogFragment injectMultiPageShareDialogFragment(MultiPageShareDialogFragment instance) {
            instance.setIssuePagerConfiguration(pagerControllerProvider.get());
            instance.setSharingManager(applicationComponent.shareManagerProvider.get());
            return instance;
        }

        private PresenterStorytellingFragment injectPresenterStorytellingFragment(PresenterStorytellingFragment instance) {
            instance.setKioskContext(applicationComponent.kioskContextProvider.get());
            instance.setAppResourcesManager(applicationComponent.appResourcesManagerProvider.get());
            instance.setIssuePagerConfiguration(pagerControllerProvider.get());
            instance.setMetadataManager(applicationComponent.appStateTracker());
            // Resolving the engine configuration here creates it, together with the asset resolver
            // and all fourteen JavaScript interface factory providers it was given.
            instance.setBaseStorytellingConfig(engineConfigurationProvider.get());
            instance.setPurpleWebViewContext(appComponent.purpleWebViewContextProvider.get());
            return instance;
        }

        private IssuePagerFragmentComponentImpl(ApplicationComponentImpl applicationComponent, AppComponentImpl appComponent,
                StorytellingPresenterComponentImpl presenterComponent, ContentLoaderComponentImpl contentLoaderComponent,
                StorytellingModule issuePagerFragmentViewModelModuleParam, IssuePagerFragment issuePagerFragmentParam) {
            this.applicationComponent = applicationComponent;
            this.appComponent = appComponent;
            this.presenterComponent = presenterComponent;
            this.contentLoaderComponent = contentLoaderComponent;
            initialize(issuePagerFragmentViewModelModuleParam, issuePagerFragmentParam);
        }

        private GenericViewModelFactory<IssuePagerFragmentViewModel> provideIssuePagerFragmentViewModel() {
            return new GenericViewModelFactory<>(issuePagerFragmentViewModelProvider);
        }

        @Override
        public void inject(IssuePagerFragment fragment) {
            injectIssuePagerFragment(fragment);
        }

        @Override
        public void inject(MultiPageShareDialogFragment fragment) {
            injectMultiPageShareDialogFragment(fragment);
        }

        @Override
        public void inject(PresenterStorytellingFragment fragment) {
            injectPresenterStorytellingFragment(fragment);
        }
    }

    private static final class IssuePagerFragmentComponentBuilder implements IssuePagerFragmentComponent.Builder {
        private StorytellingModule issuePagerFragmentViewModelModule;
        private IssuePagerFragment issuePagerFragment;
        private final ApplicationComponentImpl applicationComponent;
        private final AppComponentImpl appComponent;
        private final StorytellingPresenterComponentImpl presenterComponent;
        private final ContentLoaderComponentImpl contentLoaderComponent;

        @Override
        public IssuePagerFragmentComponent build() {
            // Both the module and the fragment must have been set, or build() throws.
            Preconditions.checkBuilderRequirement(issuePagerFragmentViewModelModule, StorytellingModule.class);
            Preconditions.checkBuilderRequirement(issuePagerFragment, IssuePagerFragment.class);
            // A new component on each build. Calling build() twice gives two components with
            // separate scoped PagerConfig, view model and engine configuration.
            return new IssuePagerFragmentComponentImpl(applicationComponent, appComponent, presenterComponent, contentLoaderComponent,
                    issuePagerFragmentViewModelModule, issuePagerFragment);
        }

        private IssuePagerFragmentComponentBuilder(ApplicationComponentImpl applicationComponent, AppComponentImpl appComponent,
                StorytellingPresenterComponentImpl presenterComponent, ContentLoaderComponentImpl contentLoaderComponent) {
            this.applicationComponent = applicationComponent;
            this.appComponent = appComponent;
            this.presenterComponent = presenterComponent;
            this.contentLoaderComponent = contentLoaderComponent;
        }

        @Override
        public IssuePagerFragmentComponentBuilder issuePagerFragment(IssuePagerFragment issuePagerFragment) {
            // A null argument fails here, at the setter, rather than later in build().
            this.issuePagerFragment = Preconditions.checkNotNull(issuePagerFragment);
            return this;
        }

        @Override
        public IssuePagerFragmentComponentBuilder issuePagerFragmentViewModelModule(
                StorytellingModule issuePagerFragmentViewModelModule) {
            this.issuePagerFragmentViewModelModule = Preconditions.checkNotNull(issuePagerFragmentViewModelModule);
            return this;
        }
    }

    private static final class ContentLoaderComponentBuilder implements ContentLoaderComponent.Builder {
        private ContentLoaderViewModelModule contentLoaderViewModelModule;
        private String issueId;
        private final ApplicationComponentImpl applicationComponent;
        private final AppComponentImpl appComponent;
        private final StorytellingPresenterComponentImpl presenterComponent;

        @Override
        public ContentLoaderComponent build() {
            Preconditions.checkBuilderRequirement(contentLoaderViewModelModule, ContentLoaderViewModelModule.class);
            // issueId must be set even though the loader component reads everything else from the
            // module and the parents.
            Preconditions.checkBuilderRequirement(issueId, String.class);
            // The issue id given here goes to the loader view model. The presenter component keeps
            // the id it was built with.
            return new ContentLoaderComponentImpl(applicationComponent, appComponent, presenterComponent, contentLoaderViewModelModule,
                    issueId);
        }

        private ContentLoaderComponentBuilder(ApplicationComponentImpl applicationComponent, AppComponentImpl appComponent,
                StorytellingPresenterComponentImpl presenterComponent) {
            this.applicationComponent = applicationComponent;
            this.appComponent = appComponent;
            this.presenterComponent = presenterComponent;
        }

        @Override
        public ContentLoaderComponentBuilder issueId(String issueId) {
            this.issueId = Preconditions.checkNotNull(issueId);
            return this;
        }

        @Override
        public ContentLoaderComponentBuilder contentLoaderViewModelModule(ContentLoaderViewModelModule contentLoaderViewModelModule) {
            this.contentLoaderViewModelModule = Preconditions.checkNotNull(contentLoaderViewModelModule);
            return this;
        }
    }

    private static final class StorytellingPresenterComponentBuilder implements StorytellingPresenterComponent.Builder {
        private String issueId;
        private OpenContentParams openContentParams;
        private final ApplicationComponentImpl applicationComponent;
        private final AppComponentImpl appComponent;

        @Override
        public StorytellingPresenterComponent build() {
            // If either setter was never called, checkBuilderRequirement throws
            // IllegalStateException naming the missing type. The issue id is checked first.
            Preconditions.checkBuilderRequirement(issueId, String.class);
            Preconditions.checkBuilderRequirement(openContentParams, OpenContentParams.class);
            // A new module is created on each build, so every presenter component gets its own
            // module instance.
            return new StorytellingPresenterComponentImpl(applicationComponent, appComponent,
                    new PresenterModule(), issueId, openContentParams);
        }

        private StorytellingPresenterComponentBuilder(ApplicationComponentImpl applicationComponent, AppComponentImpl appComponent) {
            this.applicationComponent = applicationComponent;
            this.appComponent = appComponent;
        }

        @Override
        public StorytellingPresenterComponentBuilder setContentPresenterName(String issueId) {
            // Stores the issue id. A null fails here with NullPointerException from checkNotNull.
            this.issueId = Preconditions.checkNotNull(issueId);
            return this;
        }

        /**
         * The parameter name does not match its type. It holds the OpenContentParams.
         */
        @Override
        public StorytellingPresenterComponentBuilder setParams(OpenContentParams presenterModule) {
            this.openContentParams = Preconditions.checkNotNull(presenterModule);
            return this;
        }
    }

    private static final class AppComponentBuilder implements AppComponent.Builder {
        private MainActivity activity;
        private final ApplicationComponentImpl applicationComponent;

        @Override
        public AppComponent build() {
            // Only the activity is required. The rest comes from the root component.
            Preconditions.checkBuilderRequirement(activity, MainActivity.class);
            // Each build makes an AppComponentImpl with fresh activity-scoped providers.
            return new AppComponentImpl(applicationComponent, activity);
        }

        private AppComponentBuilder(ApplicationComponentImpl applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public AppComponentBuilder activity(MainActivity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }
    }

    private static final class ApplicationComponentBuilder implements ApplicationComponent.Builder {
        private Application application;
        private FirebaseService firebaseService;

        @Override
        public ApplicationComponent build() {
            // Application is checked before firebaseService, so when both are missing the error
            // names Application.
            Preconditions.checkBuilderRequirement(application, Application.class);
            Preconditions.checkBuilderRequirement(firebaseService, FirebaseService.class);
            // The modules are created here with no arguments. The caller supplies only the
            // application and the error reporting service.
            return new ApplicationComponentImpl(new CatalogModule(),
                    new ApplicationModule(), application, firebaseService);
        }

        @Override
        public ApplicationComponentBuilder application(Application application) {
            // Calling the setter again replaces the stored application. build() uses the last
            // value set.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public ApplicationComponentBuilder firebaseService(FirebaseService firebaseService) {
            this.firebaseService = Preconditions.checkNotNull(firebaseService);
            return this;
        }
    }
}
