/*
 * Adapts a ShareJavaScriptInterfaceCreator to the ShareJavaScriptInterfaceProvider interface.
 * createProvider wraps one adapter in a Provider. Each create call passes the web view to the
 * creator's get method and returns the share bridge it builds.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.WebView;

import com.raltalor.purple.android.ui.web.share.ShareJavaScriptInterface;

import dagger.internal.InstanceFactory;

import com.raltalor.purple.android.ui.web.share.ShareJavaScriptInterfaceCreator;

import javax.inject.Provider;

public final class ShareJavaScriptInterfaceFactory implements ShareJavaScriptInterfaceProvider {
    private final ShareJavaScriptInterfaceCreator delegate;


    /**
     * Package-private, so other packages get an instance only through createProvider.
     */
    ShareJavaScriptInterfaceFactory(ShareJavaScriptInterfaceCreator delegate) {
        this.delegate = delegate;
    }

    public static Provider<ShareJavaScriptInterfaceProvider> createProvider(ShareJavaScriptInterfaceCreator delegate) {
        // InstanceFactory.create means every get() on the result returns this same adapter.
        return InstanceFactory.create(new ShareJavaScriptInterfaceFactory(delegate));
    }

    @Override
    public ShareJavaScriptInterface create(WebView webView) {
        // Holds no state between calls; each create goes back to the creator.
        return delegate.get(webView);
    }

}
