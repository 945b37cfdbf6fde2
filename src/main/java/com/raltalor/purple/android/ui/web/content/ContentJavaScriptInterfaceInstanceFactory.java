/*
 * Holds five providers untouched until create(WebView), which takes one value from each and passes
 * them, after the web view, to ContentJavaScriptInterface in field order. The constructor is
 * package-private, so code outside this package must use the static create, which takes the same
 * providers in the same order.
 */
package com.raltalor.purple.android.ui.web.content;

import android.webkit.WebView;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.tracking.TrackingDispatcher;
import com.raltalor.purple.android.ui.web.ContentJavaScriptInterfaceProvider;
import content.DownloadableIssueService;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;

/**
 * Builds one ContentJavaScriptInterface per web view from the component's providers; the dependencies are resolved
 * on each create call, the web view given by the caller.
 */
public final class ContentJavaScriptInterfaceInstanceFactory implements ContentJavaScriptInterfaceProvider {
  /**
   * Passed second, after the web view, and the other four providers follow in declaration order.
   */
  private final Provider<DispatcherProvider> dispatcherProvider;

  private final Provider<KioskContext> kioskContextProvider;

  private final Provider<ConnectivityService> connectivityServiceProvider;

  private final Provider<DownloadableIssueService> downloadableIssueServiceProvider;

  private final Provider<TrackingDispatcher> trackingDispatcherProvider;

  ContentJavaScriptInterfaceInstanceFactory(Provider<DispatcherProvider> dispatcherProvider,
      Provider<KioskContext> kioskContextProvider,
      Provider<ConnectivityService> connectivityServiceProvider,
      Provider<DownloadableIssueService> downloadableIssueServiceProvider,
      Provider<TrackingDispatcher> trackingDispatcherProvider) {
    // The providers are stored, not called, so building the factory resolves none of the
    // dependencies.
    this.dispatcherProvider = dispatcherProvider;
    this.kioskContextProvider = kioskContextProvider;
    this.connectivityServiceProvider = connectivityServiceProvider;
    this.downloadableIssueServiceProvider = downloadableIssueServiceProvider;
    this.trackingDispatcherProvider = trackingDispatcherProvider;
  }

  /**
   * Each parameter has its own Provider type argument, so a call with two of them swapped fails to
   * compile.
   */
  public static ContentJavaScriptInterfaceInstanceFactory create(Provider<DispatcherProvider> dispatcherProvider,
      Provider<KioskContext> kioskContextProvider,
      Provider<ConnectivityService> connectivityServiceProvider,
      Provider<DownloadableIssueService> downloadableIssueServiceProvider,
      Provider<TrackingDispatcher> trackingDispatcherProvider) {
    return new ContentJavaScriptInterfaceInstanceFactory(dispatcherProvider, kioskContextProvider, connectivityServiceProvider, downloadableIssueServiceProvider, trackingDispatcherProvider);
  }

  @Override
  public ContentJavaScriptInterface create(WebView webView) {
    // Java runs the five get() calls left to right on every call, and nothing is cached, so each
    // web view gets a new interface. A null provider throws here rather than at construction.
    return new ContentJavaScriptInterface(webView, dispatcherProvider.get(), kioskContextProvider.get(), connectivityServiceProvider.get(), downloadableIssueServiceProvider.get(), trackingDispatcherProvider.get());
  }
}
