/*
 * Holds three providers and calls none of them until create(WebView), which passes one value from
 * each, after the web view, to EntitlementJavaScriptInterface in field order. The constructor is
 * package-private, so the static create is how code outside this package builds the factory.
 */
package com.raltalor.purple.android.ui.web.entitlement;

import android.webkit.WebView;
import app.issuecontent.KioskManager;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.ui.web.EntitlementJavaScriptInterfaceProvider;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;

/**
 * Builds one EntitlementJavaScriptInterface per web view from the component's providers; the dependencies are resolved
 * on each create call, the web view given by the caller.
 */
public final class EntitlementJavaScriptInterfaceInstanceFactory implements EntitlementJavaScriptInterfaceProvider {
  /**
   * Its value is the second constructor argument, after the web view.
   */
  private final Provider<DispatcherProvider> dispatcherProvider;

  private final Provider<EntitlementManager> entitlementManagerProvider;

  private final Provider<KioskManager> kioskManagerProvider;

  EntitlementJavaScriptInterfaceInstanceFactory(Provider<DispatcherProvider> dispatcherProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<KioskManager> kioskManagerProvider) {
    // The providers are only stored, because calling get() here would resolve the dependencies
    // once for the factory instead of once per interface.
    this.dispatcherProvider = dispatcherProvider;
    this.entitlementManagerProvider = entitlementManagerProvider;
    this.kioskManagerProvider = kioskManagerProvider;
  }

  public static EntitlementJavaScriptInterfaceInstanceFactory create(Provider<DispatcherProvider> dispatcherProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<KioskManager> kioskManagerProvider) {
    return new EntitlementJavaScriptInterfaceInstanceFactory(dispatcherProvider, entitlementManagerProvider, kioskManagerProvider);
  }

  @Override
  public EntitlementJavaScriptInterface create(WebView webView) {
    // Every call makes a new interface and runs the three get() calls left to right, and a null
    // provider throws here, not at construction.
    return new EntitlementJavaScriptInterface(webView, dispatcherProvider.get(), entitlementManagerProvider.get(), kioskManagerProvider.get());
  }
}
