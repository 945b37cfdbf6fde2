/*
 * Stores ten providers at construction without calling them, so no dependency is resolved until
 * create(WebView) runs. Each such call pulls one value from every provider and passes them, after
 * the web view, to the CatalogJavaScriptInterface constructor. Whether repeated calls share a
 * dependency is set by how each provider is bound, not by this class. The constructor is
 * package-private, so code outside this package builds the factory through the static create.
 */
package com.raltalor.purple.android.ui.web.catalog;

import android.webkit.WebView;
import app.account.AccountService;
import app.issuecontent.IssueStorage;
import app.issuecontent.KioskManager;
import app.purchases.BillingService;
import app.purchases.SubscriptionCodesManager;
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.ui.web.CatalogJavaScriptInterfaceProvider;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;

/**
 * Builds one CatalogJavaScriptInterface per web view from the component's providers; the dependencies are resolved
 * on each create call, the web view given by the caller.
 */
public final class CatalogJavaScriptInterfaceInstanceFactory implements CatalogJavaScriptInterfaceProvider {
  /**
   * Its value is the interface's second argument, right after the web view, and the other nine
   * follow in the order the fields are declared.
   */
  private final Provider<DispatcherProvider> dispatcherProvider;

  /**
   * As with every field here, a null provider is not checked at construction and only fails, with
   * a NullPointerException, when create(WebView) calls get().
   */
  private final Provider<GraphQLCatalogRepository> graphQLCatalogRepositoryProvider;

  private final Provider<KioskManager> kioskManagerProvider;

  private final Provider<IssueContentManager> issueContentManagerProvider;

  private final Provider<BillingService> billingServiceProvider;

  private final Provider<SubscriptionCodesManager> subscriptionCodesManagerProvider;

  private final Provider<EntitlementManager> entitlementManagerProvider;

  private final Provider<IssueStorage> issueStorageProvider;

  private final Provider<ConnectivityService> connectivityServiceProvider;

  private final Provider<AccountService> accountServiceProvider;

  CatalogJavaScriptInterfaceInstanceFactory(Provider<DispatcherProvider> dispatcherProvider,
      Provider<GraphQLCatalogRepository> graphQLCatalogRepositoryProvider,
      Provider<KioskManager> kioskManagerProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<BillingService> billingServiceProvider,
      Provider<SubscriptionCodesManager> subscriptionCodesManagerProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<IssueStorage> issueStorageProvider,
      Provider<ConnectivityService> connectivityServiceProvider,
      Provider<AccountService> accountServiceProvider) {
    // Each provider is only stored, because calling get() here would resolve the dependencies
    // once, when the factory is built, instead of once per interface.
    this.dispatcherProvider = dispatcherProvider;
    this.graphQLCatalogRepositoryProvider = graphQLCatalogRepositoryProvider;
    this.kioskManagerProvider = kioskManagerProvider;
    this.issueContentManagerProvider = issueContentManagerProvider;
    this.billingServiceProvider = billingServiceProvider;
    this.subscriptionCodesManagerProvider = subscriptionCodesManagerProvider;
    this.entitlementManagerProvider = entitlementManagerProvider;
    this.issueStorageProvider = issueStorageProvider;
    this.connectivityServiceProvider = connectivityServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  /**
   * Takes the same ten providers in the same order as the constructor, and each has its own type
   * argument, so a call with two of them swapped fails to compile.
   */
  public static CatalogJavaScriptInterfaceInstanceFactory create(Provider<DispatcherProvider> dispatcherProvider,
      Provider<GraphQLCatalogRepository> graphQLCatalogRepositoryProvider,
      Provider<KioskManager> kioskManagerProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<BillingService> billingServiceProvider,
      Provider<SubscriptionCodesManager> subscriptionCodesManagerProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<IssueStorage> issueStorageProvider,
      Provider<ConnectivityService> connectivityServiceProvider,
      Provider<AccountService> accountServiceProvider) {
    return new CatalogJavaScriptInterfaceInstanceFactory(dispatcherProvider, graphQLCatalogRepositoryProvider, kioskManagerProvider, issueContentManagerProvider, billingServiceProvider, subscriptionCodesManagerProvider, entitlementManagerProvider, issueStorageProvider, connectivityServiceProvider, accountServiceProvider);
  }

  /**
   * Called once per web view, and every call builds a new interface because nothing is cached.
   */
  @Override
  public CatalogJavaScriptInterface create(WebView webView) {
    // The argument order must follow the CatalogJavaScriptInterface constructor, and Java runs the
    // ten get() calls left to right in this order on every call.
    return new CatalogJavaScriptInterface(webView, dispatcherProvider.get(), graphQLCatalogRepositoryProvider.get(), kioskManagerProvider.get(), issueContentManagerProvider.get(), billingServiceProvider.get(), subscriptionCodesManagerProvider.get(), entitlementManagerProvider.get(), issueStorageProvider.get(), connectivityServiceProvider.get(), accountServiceProvider.get());
  }
}
