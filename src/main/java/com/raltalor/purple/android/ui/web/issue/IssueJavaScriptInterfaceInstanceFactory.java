/*
 * Only the dispatcher provider comes from the component. create(WebView, String, ContentBundle,
 * IssuePagerFragment) resolves it once per call and passes it second, between the web view and the
 * three values the caller gives, to IssueJavaScriptInterface.
 */
package com.raltalor.purple.android.ui.web.issue;

import android.webkit.WebView;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment;
import com.raltalor.purple.android.ui.web.IssueJavaScriptInterfaceProvider;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;

/**
 * Builds one IssueJavaScriptInterface per web view from the component's providers; the dependencies are resolved
 * on each create call, the web view and the other arguments given by the caller.
 */
public final class IssueJavaScriptInterfaceInstanceFactory implements IssueJavaScriptInterfaceProvider {
  private final Provider<DispatcherProvider> dispatcherProvider;

  IssueJavaScriptInterfaceInstanceFactory(Provider<DispatcherProvider> dispatcherProvider) {
    // The provider is stored without calling get().
    this.dispatcherProvider = dispatcherProvider;
  }

  public static IssueJavaScriptInterfaceInstanceFactory create(Provider<DispatcherProvider> dispatcherProvider) {
    return new IssueJavaScriptInterfaceInstanceFactory(dispatcherProvider);
  }

  @Override
  public IssueJavaScriptInterface create(WebView webView, String targetObjectName, ContentBundle contentBundle, IssuePagerFragment issuePager) {
    // The argument order differs from the parameters of create: the dispatcher goes in right after
    // the web view, and the caller's three values follow as given.
    return new IssueJavaScriptInterface(webView, dispatcherProvider.get(), targetObjectName, contentBundle, issuePager);
  }
}
