/*
 * Builds a DefaultKioskManager by calling its constructor with thirteen collaborators spanning
 * accounts, billing and subscription codes, the GraphQL catalog, app lifecycle, issue content and
 * downloadable issues, entitlements, soft bookmarks, tracking, dispatchers and persistence. Every
 * collaborator is held as a Provider and resolved only when get() runs, and each get() constructs
 * a new manager. The concrete class is what this factory returns; KioskManagerBindingFactory is
 * the piece that exposes a DefaultKioskManager under the KioskManager interface.
 */
package app.issuecontent;

import android.app.Application;

import app.account.AccountService;
import app.persistence.PersistentDataService;
import app.purchases.BillingService;
import app.purchases.SubscriptionCodesManager;
import com.raltalor.purple.android.bookmarks.SoftBookmarkManager;
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.DefaultKioskManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.tracking.TrackingDispatcher;
import dagger.internal.Factory;
import dispatchers.DispatcherProvider;
import content.DownloadableIssueService;
import javax.inject.Provider;
import lifecycle.AppLifecycleService;

public final class DefaultKioskManagerFactory implements Factory<DefaultKioskManager> {
  /**
   * All provider fields are final and the class keeps no other state, so one factory instance can
   * serve any number of get() calls without carrying anything over between them.
   */
  private final Provider<AccountService> accountServiceProvider;

  private final Provider<BillingService> purchasesManagerProvider;

  private final Provider<SubscriptionCodesManager> subscriptionCodeManagerProvider;

  private final Provider<GraphQLCatalogRepository> graphQLCatalogRepositoryProvider;

  private final Provider<AppLifecycleService> appLifecycleServiceProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<IssueContentManager> issueContentManagerProvider;

  private final Provider<EntitlementManager> entitlementManagerProvider;

  private final Provider<SoftBookmarkManager> softBookmarkManagerProvider;

  private final Provider<DownloadableIssueService> downloadableIssueServiceProvider;

  private final Provider<TrackingDispatcher> trackingManagerProvider;

  /**
   * Holds a javax Provider whose get() returns the DispatcherProvider instance handed to the
   * manager.
   */
  private final Provider<DispatcherProvider> dispatcherProviderProvider;

  private final Provider<PersistentDataService> persistentDataServiceProvider;

  /**
   * Only stores the thirteen providers; none is called, so creating the factory triggers no
   * construction of the dependencies.
   */
  public DefaultKioskManagerFactory(Provider<AccountService> accountServiceProvider,
      Provider<BillingService> purchasesManagerProvider,
      Provider<SubscriptionCodesManager> subscriptionCodeManagerProvider,
      Provider<GraphQLCatalogRepository> graphQLCatalogRepositoryProvider,
      Provider<AppLifecycleService> appLifecycleServiceProvider,
      Provider<Application> applicationProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<SoftBookmarkManager> softBookmarkManagerProvider,
      Provider<DownloadableIssueService> downloadableIssueServiceProvider,
      Provider<TrackingDispatcher> trackingManagerProvider,
      Provider<DispatcherProvider> dispatcherProviderProvider,
      Provider<PersistentDataService> persistentDataServiceProvider) {
    this.accountServiceProvider = accountServiceProvider;
    this.purchasesManagerProvider = purchasesManagerProvider;
    this.subscriptionCodeManagerProvider = subscriptionCodeManagerProvider;
    this.graphQLCatalogRepositoryProvider = graphQLCatalogRepositoryProvider;
    this.appLifecycleServiceProvider = appLifecycleServiceProvider;
    this.applicationProvider = applicationProvider;
    this.issueContentManagerProvider = issueContentManagerProvider;
    this.entitlementManagerProvider = entitlementManagerProvider;
    this.softBookmarkManagerProvider = softBookmarkManagerProvider;
    this.downloadableIssueServiceProvider = downloadableIssueServiceProvider;
    this.trackingManagerProvider = trackingManagerProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.persistentDataServiceProvider = persistentDataServiceProvider;
  }

  @Override
  public DefaultKioskManager get() {
    // Java evaluates arguments left to right, so the providers are called in the listed order from
    // accountServiceProvider to persistentDataServiceProvider; any dependency created on demand is
    // built in that sequence, and an exception from one provider stops the call before the manager
    // is constructed.
    return newInstance(accountServiceProvider.get(), purchasesManagerProvider.get(), subscriptionCodeManagerProvider.get(), graphQLCatalogRepositoryProvider.get(), appLifecycleServiceProvider.get(), applicationProvider.get(), issueContentManagerProvider.get(), entitlementManagerProvider.get(), softBookmarkManagerProvider.get(), downloadableIssueServiceProvider.get(), trackingManagerProvider.get(), dispatcherProviderProvider.get(), persistentDataServiceProvider.get());
  }

  /**
   * Static entry point mirroring the constructor, so a component can obtain a factory without
   * calling new.
   */
  public static DefaultKioskManagerFactory create(
      Provider<AccountService> accountServiceProvider,
      Provider<BillingService> purchasesManagerProvider,
      Provider<SubscriptionCodesManager> subscriptionCodeManagerProvider,
      Provider<GraphQLCatalogRepository> graphQLCatalogRepositoryProvider,
      Provider<AppLifecycleService> appLifecycleServiceProvider,
      Provider<Application> applicationProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<SoftBookmarkManager> softBookmarkManagerProvider,
      Provider<DownloadableIssueService> downloadableIssueServiceProvider,
      Provider<TrackingDispatcher> trackingManagerProvider,
      Provider<DispatcherProvider> dispatcherProviderProvider,
      Provider<PersistentDataService> persistentDataServiceProvider) {
    return new DefaultKioskManagerFactory(accountServiceProvider, purchasesManagerProvider, subscriptionCodeManagerProvider, graphQLCatalogRepositoryProvider, appLifecycleServiceProvider, applicationProvider, issueContentManagerProvider, entitlementManagerProvider, softBookmarkManagerProvider, downloadableIssueServiceProvider, trackingManagerProvider, dispatcherProviderProvider, persistentDataServiceProvider);
  }

  /**
   * Lets a caller that already holds every instance build a manager with no providers involved;
   * the parameters map one-to-one, in the same order, onto DefaultKioskManager's constructor.
   */
  public static DefaultKioskManager newInstance(AccountService accountService,
      BillingService purchasesManager, SubscriptionCodesManager subscriptionCodeManager,
      GraphQLCatalogRepository graphQLCatalogRepository,
      AppLifecycleService appLifecycleService, Application application,
      IssueContentManager issueContentManager, EntitlementManager entitlementManager,
      SoftBookmarkManager softBookmarkManager,
      DownloadableIssueService downloadableIssueService, TrackingDispatcher trackingManager,
      DispatcherProvider dispatcherProvider, PersistentDataService persistentDataService) {
    // Being a constructor call, the result is never null, which is why this factory skips the
    // checkNotNullFromProvides step used by the module-backed factories.
    return new DefaultKioskManager(accountService, purchasesManager, subscriptionCodeManager, graphQLCatalogRepository, appLifecycleService, application, issueContentManager, entitlementManager, softBookmarkManager, downloadableIssueService, trackingManager, dispatcherProvider, persistentDataService);
  }
}
