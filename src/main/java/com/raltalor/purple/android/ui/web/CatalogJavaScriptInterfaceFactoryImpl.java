/*
 * Adapts a CatalogJavaScriptInterfaceProvider to the CatalogJavaScriptInterfaceFactory interface.
 * Each create call hands its WebView straight to the provider, and providerOf exposes the adapter
 * as a javax.inject Provider.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.WebView;

import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface;

import dagger.internal.InstanceFactory;

public final class CatalogJavaScriptInterfaceFactoryImpl implements CatalogJavaScriptInterfaceFactory {

    private final CatalogJavaScriptInterfaceProvider provider;

    CatalogJavaScriptInterfaceFactoryImpl(CatalogJavaScriptInterfaceProvider provider) {
        this.provider = provider;
    }

    @Override
    public CatalogJavaScriptInterface create(WebView webView) {
        return provider.create(webView);
    }

    /**
     * Wraps one new adapter in a Dagger InstanceFactory, so every get() on the result returns that
     * same object.
     */
    public static javax.inject.Provider<CatalogJavaScriptInterfaceFactory> providerOf(CatalogJavaScriptInterfaceProvider provider) {
        return InstanceFactory.create(new CatalogJavaScriptInterfaceFactoryImpl(provider));
    }
}
