/*
 * Implements StoreJavaScriptInterfaceProvider: each create call wraps the given WebView together
 * with a dispatcher provider, the billing service, the subscription code manager and the
 * connectivity service. The constructor only stores the four providers and nothing reads them
 * before create, so building the factory touches none of the services. The constructor is
 * package-private, which leaves the static create method as the public way to build the factory.
 */
package com.raltalor.purple.android.ui.web.store;

import android.webkit.WebView;
import app.purchases.BillingService;
import app.purchases.SubscriptionCodesManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.ui.web.StoreJavaScriptInterfaceProvider;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;

/**
 * Builds one StoreJavaScriptInterface per web view from the component's providers; the dependencies are resolved
 * on each create call, the web view given by the caller.
 */
public final class StoreJavaScriptInterfaceInstanceFactory implements StoreJavaScriptInterfaceProvider {
  private final Provider<DispatcherProvider> dispatcherProvider;

  private final Provider<BillingService> billingServiceProvider;

  private final Provider<SubscriptionCodesManager> subscriptionCodesManagerProvider;

  private final Provider<ConnectivityService> connectivityServiceProvider;

  StoreJavaScriptInterfaceInstanceFactory(Provider<DispatcherProvider> dispatcherProvider,
      Provider<BillingService> billingServiceProvider,
      Provider<SubscriptionCodesManager> subscriptionCodesManagerProvider,
      Provider<ConnectivityService> connectivityServiceProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.billingServiceProvider = billingServiceProvider;
    this.subscriptionCodesManagerProvider = subscriptionCodesManagerProvider;
    this.connectivityServiceProvider = connectivityServiceProvider;
  }

  public static StoreJavaScriptInterfaceInstanceFactory create(Provider<DispatcherProvider> dispatcherProvider,
      Provider<BillingService> billingServiceProvider,
      Provider<SubscriptionCodesManager> subscriptionCodesManagerProvider,
      Provider<ConnectivityService> connectivityServiceProvider) {
    return new StoreJavaScriptInterfaceInstanceFactory(dispatcherProvider, billingServiceProvider, subscriptionCodesManagerProvider, connectivityServiceProvider);
  }

  @Override
  public StoreJavaScriptInterface create(WebView webView) {
    // The arguments go to the interface in a fixed order (web view, dispatchers, billing, codes,
    // connectivity) that must match its constructor. The web view is not checked for null here.
    return new StoreJavaScriptInterface(webView, dispatcherProvider.get(), billingServiceProvider.get(), subscriptionCodesManagerProvider.get(), connectivityServiceProvider.get());
  }
}
