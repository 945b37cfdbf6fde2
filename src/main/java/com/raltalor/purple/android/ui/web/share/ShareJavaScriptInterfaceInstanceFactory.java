/*
 * Turns a WebView into a ShareJavaScriptInterface paired with a dispatcher provider, as the
 * concrete ShareJavaScriptInterfaceCreator. The constructor is package-private, which leaves the
 * static create method as the way to build the factory from outside the package.
 */
package com.raltalor.purple.android.ui.web.share;

import android.webkit.WebView;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;

/**
 * Builds one ShareJavaScriptInterface per web view from the component's providers; the dependencies are resolved
 * on each get call, the web view given by the caller.
 */
public final class ShareJavaScriptInterfaceInstanceFactory implements ShareJavaScriptInterfaceCreator {
  private final Provider<DispatcherProvider> dispatcherProvider;

  ShareJavaScriptInterfaceInstanceFactory(Provider<DispatcherProvider> dispatcherProvider) {
    this.dispatcherProvider = dispatcherProvider;
  }

  public static ShareJavaScriptInterfaceInstanceFactory create(Provider<DispatcherProvider> dispatcherProvider) {
    return new ShareJavaScriptInterfaceInstanceFactory(dispatcherProvider);
  }

  @Override
  public ShareJavaScriptInterface get(WebView webView) {
    // The web view is passed on unchecked, null included.
    return new ShareJavaScriptInterface(webView, dispatcherProvider.get());
  }
}
