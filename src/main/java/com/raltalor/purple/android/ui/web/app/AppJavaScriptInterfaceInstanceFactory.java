/*
 * Keeps three providers and calls each of them again on every get. Each new AppJavaScriptInterface
 * therefore receives whatever the bindings yield at that moment, together with the caller's web
 * view and flag.
 */
package com.raltalor.purple.android.ui.web.app;

import android.webkit.WebView;
import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;

/**
 * Builds one AppJavaScriptInterface per web view from the component's providers; the dependencies are resolved
 * on each get call, the web view and the other arguments given by the caller.
 */
public final class AppJavaScriptInterfaceInstanceFactory implements AppJavaScriptInterfaceCreator {
  private final Provider<DispatcherProvider> dispatcherProvider;

  private final Provider<ConnectivityService> connectivityServiceProvider;

  private final Provider<ActionUrlManager> actionUrlManagerProvider;

  /**
   * Package-private, so code outside the package goes through create.
   */
  AppJavaScriptInterfaceInstanceFactory(Provider<DispatcherProvider> dispatcherProvider,
      Provider<ConnectivityService> connectivityServiceProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.connectivityServiceProvider = connectivityServiceProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
  }

  /**
   * Equivalent to the constructor and adds no checks, so null providers are accepted here and only
   * throw once get calls them.
   */
  public static AppJavaScriptInterfaceInstanceFactory create(Provider<DispatcherProvider> dispatcherProvider,
      Provider<ConnectivityService> connectivityServiceProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider) {
    return new AppJavaScriptInterfaceInstanceFactory(dispatcherProvider, connectivityServiceProvider, actionUrlManagerProvider);
  }

  @Override
  public AppJavaScriptInterface get(WebView webView, boolean dispatchLifecycleOnStart) {
    // Arguments go positionally, in the order of the interface constructor: web view, dispatcher,
    // connectivity, action urls, then the lifecycle flag.
    return new AppJavaScriptInterface(webView, dispatcherProvider.get(), connectivityServiceProvider.get(), actionUrlManagerProvider.get(), dispatchLifecycleOnStart);
  }
}
