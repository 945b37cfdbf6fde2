/*
 * Holds four providers, one of them for the CoroutineScope the interface receives, and resolves
 * none of them until create(WebView). Each call then passes one value from every provider, after
 * the web view, to MediaJavaScriptInterface in field order. The constructor is package-private, so
 * code outside this package uses the static create.
 */
package com.raltalor.purple.android.ui.web.media;

import android.webkit.WebView;
import app.storage.AppResourcesManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.ui.web.MediaJavaScriptInterfaceProvider;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

/**
 * Builds one MediaJavaScriptInterface per web view from the component's providers; the dependencies are resolved
 * on each create call, the web view given by the caller.
 */
public final class MediaJavaScriptInterfaceInstanceFactory implements MediaJavaScriptInterfaceProvider {
  private final Provider<DispatcherProvider> dispatcherProvider;

  private final Provider<AppResourcesManager> appResourcesManagerProvider;

  private final Provider<IssueContentManager> issueContentManagerProvider;

  /**
   * Unlike the other factories here, this one hands the interface a scope from the component, so
   * the scope's lifetime is set by its binding, not by this factory.
   */
  private final Provider<CoroutineScope> coroutineScopeProvider;

  MediaJavaScriptInterfaceInstanceFactory(Provider<DispatcherProvider> dispatcherProvider,
      Provider<AppResourcesManager> appResourcesManagerProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    // The providers are only stored, so nothing is resolved while the factory is built.
    this.dispatcherProvider = dispatcherProvider;
    this.appResourcesManagerProvider = appResourcesManagerProvider;
    this.issueContentManagerProvider = issueContentManagerProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  public static MediaJavaScriptInterfaceInstanceFactory create(Provider<DispatcherProvider> dispatcherProvider,
      Provider<AppResourcesManager> appResourcesManagerProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new MediaJavaScriptInterfaceInstanceFactory(dispatcherProvider, appResourcesManagerProvider, issueContentManagerProvider, coroutineScopeProvider);
  }

  @Override
  public MediaJavaScriptInterface create(WebView webView) {
    // Builds a new interface on each call, and a null provider throws here.
    return new MediaJavaScriptInterface(webView, dispatcherProvider.get(), appResourcesManagerProvider.get(), issueContentManagerProvider.get(), coroutineScopeProvider.get());
  }
}
