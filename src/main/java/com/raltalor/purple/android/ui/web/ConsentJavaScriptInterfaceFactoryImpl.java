/*
 * Adapts a ConsentJavaScriptInterfaceProvider to the ConsentJavaScriptInterfaceFactory interface.
 * Each create call hands its WebView straight to the provider, and providerOf exposes the adapter
 * as a javax.inject Provider.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.WebView;

import com.raltalor.purple.android.ui.web.consent.ConsentJavaScriptInterface;

import dagger.internal.InstanceFactory;

public final class ConsentJavaScriptInterfaceFactoryImpl implements ConsentJavaScriptInterfaceFactory {

    private final ConsentJavaScriptInterfaceProvider provider;

    ConsentJavaScriptInterfaceFactoryImpl(ConsentJavaScriptInterfaceProvider provider) {
        this.provider = provider;
    }

    @Override
    public ConsentJavaScriptInterface create(WebView webView) {
        return provider.create(webView);
    }

    /**
     * Wraps one new adapter in a Dagger InstanceFactory, so every get() on the result returns that
     * same object.
     */
    public static javax.inject.Provider<ConsentJavaScriptInterfaceFactory> providerOf(ConsentJavaScriptInterfaceProvider provider) {
        return InstanceFactory.create(new ConsentJavaScriptInterfaceFactoryImpl(provider));
    }
}
