/*
 * Only the dispatcher comes from a provider. create(WebView, String, MultiIssuePager, Function0)
 * resolves it on each call and passes it second, after the web view and before the url, pager and
 * close callback the caller supplies.
 */
package com.raltalor.purple.android.ui.web.issuepager;

import android.webkit.WebView;
import com.raltalor.purple.android.presenter.storytelling.MultiIssuePager;
import com.raltalor.purple.android.ui.web.IssuePagerJavaScriptInterfaceProvider;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Builds one IssuePagerJavaScriptInterface per web view from the component's providers; the dependencies are resolved
 * on each create call, the web view and the other arguments given by the caller.
 */
public final class IssuePagerJavaScriptInterfaceInstanceFactory implements IssuePagerJavaScriptInterfaceProvider {
  private final Provider<DispatcherProvider> dispatcherProvider;

  IssuePagerJavaScriptInterfaceInstanceFactory(Provider<DispatcherProvider> dispatcherProvider) {
    this.dispatcherProvider = dispatcherProvider;
  }

  public static IssuePagerJavaScriptInterfaceInstanceFactory create(Provider<DispatcherProvider> dispatcherProvider) {
    return new IssuePagerJavaScriptInterfaceInstanceFactory(dispatcherProvider);
  }

  @Override
  public IssuePagerJavaScriptInterface create(WebView webView, String url, MultiIssuePager multiIssuePager, Function0<Unit> onClose) {
    // onClose is a Kotlin () -> Unit, which Java sees as Function0<Unit>, and it is handed over as
    // it is. Every call builds a new interface.
    return new IssuePagerJavaScriptInterface(webView, dispatcherProvider.get(), url, multiIssuePager, onClose);
  }
}
