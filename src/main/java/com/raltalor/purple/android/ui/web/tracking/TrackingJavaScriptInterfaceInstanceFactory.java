/*
 * Implements TrackingJavaScriptInterfaceProvider: each create call pairs the given WebView with a
 * dispatcher provider and the tracking dispatcher. The constructor only stores both providers, and
 * create is the only place that reads them, so nothing is built until a web view needs an
 * interface. The static create method is the public way to build the factory.
 */
package com.raltalor.purple.android.ui.web.tracking;

import android.webkit.WebView;
import com.raltalor.purple.android.tracking.TrackingDispatcher;
import com.raltalor.purple.android.ui.web.TrackingJavaScriptInterfaceProvider;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;

/**
 * Builds one TrackingJavaScriptInterface per web view from the component's providers; the dependencies are resolved
 * on each create call, the web view given by the caller.
 */
public final class TrackingJavaScriptInterfaceInstanceFactory implements TrackingJavaScriptInterfaceProvider {
  private final Provider<DispatcherProvider> dispatcherProvider;

  private final Provider<TrackingDispatcher> trackingDispatcherProvider;

  TrackingJavaScriptInterfaceInstanceFactory(Provider<DispatcherProvider> dispatcherProvider,
      Provider<TrackingDispatcher> trackingDispatcherProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.trackingDispatcherProvider = trackingDispatcherProvider;
  }

  public static TrackingJavaScriptInterfaceInstanceFactory create(Provider<DispatcherProvider> dispatcherProvider,
      Provider<TrackingDispatcher> trackingDispatcherProvider) {
    return new TrackingJavaScriptInterfaceInstanceFactory(dispatcherProvider, trackingDispatcherProvider);
  }

  @Override
  public TrackingJavaScriptInterface create(WebView webView) {
    // The web view passes through unchecked, null included.
    return new TrackingJavaScriptInterface(webView, dispatcherProvider.get(), trackingDispatcherProvider.get());
  }
}
