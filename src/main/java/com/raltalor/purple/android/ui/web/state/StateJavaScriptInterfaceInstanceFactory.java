/*
 * Implements StateJavaScriptInterfaceCreator by pairing each given WebView with a dispatcher
 * provider and a coroutine scope, both taken from injected providers. The constructor is
 * package-private, so code outside the package builds the factory only through the static create
 * method.
 */
package com.raltalor.purple.android.ui.web.state;

import android.webkit.WebView;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

/**
 * Builds one StateJavaScriptInterface per web view from the component's providers; the dependencies are resolved
 * on each get call, the web view given by the caller.
 */
public final class StateJavaScriptInterfaceInstanceFactory implements StateJavaScriptInterfaceCreator {
  private final Provider<DispatcherProvider> dispatcherProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  StateJavaScriptInterfaceInstanceFactory(Provider<DispatcherProvider> dispatcherProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  public static StateJavaScriptInterfaceInstanceFactory create(Provider<DispatcherProvider> dispatcherProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new StateJavaScriptInterfaceInstanceFactory(dispatcherProvider, coroutineScopeProvider);
  }

  @Override
  public StateJavaScriptInterface get(WebView webView) {
    // Whether interfaces for different web views share one coroutine scope depends on how the
    // scope provider is bound, not on this factory.
    return new StateJavaScriptInterface(webView, dispatcherProvider.get(), coroutineScopeProvider.get());
  }
}
