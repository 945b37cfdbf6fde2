/*
 * Adapts an AppJavaScriptInterfaceCreator to the AppJavaScriptInterfaceProvider interface.
 * createProvider wraps one adapter instance in a Provider. Each create call forwards the web view
 * and the boolean to the creator's get method unchanged and returns its result.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.WebView;

import com.raltalor.purple.android.ui.web.app.AppJavaScriptInterface;
import com.raltalor.purple.android.ui.web.app.AppJavaScriptInterfaceCreator;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class AppJavaScriptInterfaceFactory implements AppJavaScriptInterfaceProvider {
    private final AppJavaScriptInterfaceCreator delegate;


    /**
     * Package-private, so code outside this package obtains the adapter through createProvider.
     */
    AppJavaScriptInterfaceFactory(AppJavaScriptInterfaceCreator delegate) {
        this.delegate = delegate;
    }

    public static Provider<AppJavaScriptInterfaceProvider> createProvider(AppJavaScriptInterfaceCreator delegate) {
        // InstanceFactory.create wraps this single adapter, so every get() on the returned
        // Provider yields the same adapter object.
        return InstanceFactory.create(new AppJavaScriptInterfaceFactory(delegate));
    }

    @Override
    public AppJavaScriptInterface create(WebView webView, boolean dispatchLifecycleOnStart) {
        // Nothing is cached here; each call reaches the creator again.
        return delegate.get(webView, dispatchLifecycleOnStart);
    }

}
