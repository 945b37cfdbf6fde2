/*
 * Adapts a StoreJavaScriptInterfaceProvider to the StoreJavaScriptInterfaceFactory interface. Each
 * create call hands its WebView straight to the provider, and providerOf exposes the adapter as a
 * javax.inject Provider.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.WebView;

import com.raltalor.purple.android.ui.web.store.StoreJavaScriptInterface;

import dagger.internal.InstanceFactory;

public final class StoreJavaScriptInterfaceFactoryImpl implements StoreJavaScriptInterfaceFactory {

    private final StoreJavaScriptInterfaceProvider provider;

    StoreJavaScriptInterfaceFactoryImpl(StoreJavaScriptInterfaceProvider provider) {
        this.provider = provider;
    }

    @Override
    public StoreJavaScriptInterface create(WebView webView) {
        return provider.create(webView);
    }

    /**
     * Wraps one new adapter in a Dagger InstanceFactory, so every get() on the result returns that
     * same object.
     */
    public static javax.inject.Provider<StoreJavaScriptInterfaceFactory> providerOf(StoreJavaScriptInterfaceProvider provider) {
        return InstanceFactory.create(new StoreJavaScriptInterfaceFactoryImpl(provider));
    }
}
