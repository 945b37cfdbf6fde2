/*
 * Keeps three providers and resolves them only inside create(WebView), one get() each, in the
 * order the ConsentJavaScriptInterface constructor takes them after the web view. The constructor
 * is package-private, so other packages build the factory through the static create.
 */
package com.raltalor.purple.android.ui.web.consent;

import android.webkit.WebView;
import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.ui.web.ConsentJavaScriptInterfaceProvider;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;

/**
 * Builds one ConsentJavaScriptInterface per web view from the component's providers; the dependencies are resolved
 * on each create call, the web view given by the caller.
 */
public final class ConsentJavaScriptInterfaceInstanceFactory implements ConsentJavaScriptInterfaceProvider {
  /**
   * Its value goes second, right after the web view.
   */
  private final Provider<DispatcherProvider> dispatcherProvider;

  private final Provider<ActionUrlManager> actionUrlManagerProvider;

  private final Provider<ConsentManagementPlatform> consentManagementPlatformProvider;

  ConsentJavaScriptInterfaceInstanceFactory(Provider<DispatcherProvider> dispatcherProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider,
      Provider<ConsentManagementPlatform> consentManagementPlatformProvider) {
    // The providers are only stored, because resolving them here would fix the dependencies when
    // the factory is built rather than once per interface.
    this.dispatcherProvider = dispatcherProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.consentManagementPlatformProvider = consentManagementPlatformProvider;
  }

  public static ConsentJavaScriptInterfaceInstanceFactory create(Provider<DispatcherProvider> dispatcherProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider,
      Provider<ConsentManagementPlatform> consentManagementPlatformProvider) {
    return new ConsentJavaScriptInterfaceInstanceFactory(dispatcherProvider, actionUrlManagerProvider, consentManagementPlatformProvider);
  }

  @Override
  public ConsentJavaScriptInterface create(WebView webView) {
    // Builds a new interface on each call and caches nothing, and a null provider fails here with
    // a NullPointerException rather than at construction.
    return new ConsentJavaScriptInterface(webView, dispatcherProvider.get(), actionUrlManagerProvider.get(), consentManagementPlatformProvider.get());
  }
}
