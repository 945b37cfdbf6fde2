/*
 * Adapts an EntitlementJavaScriptInterfaceProvider to the EntitlementJavaScriptInterfaceFactory
 * interface. Each create call hands its WebView straight to the provider, and providerOf exposes
 * the adapter as a javax.inject Provider.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.WebView;

import com.raltalor.purple.android.ui.web.entitlement.EntitlementJavaScriptInterface;

import dagger.internal.InstanceFactory;

public final class EntitlementJavaScriptInterfaceFactoryImpl implements EntitlementJavaScriptInterfaceFactory {

    private final EntitlementJavaScriptInterfaceProvider provider;

    EntitlementJavaScriptInterfaceFactoryImpl(EntitlementJavaScriptInterfaceProvider provider) {
        this.provider = provider;
    }

    @Override
    public EntitlementJavaScriptInterface create(WebView webView) {
        return provider.create(webView);
    }

    /**
     * Wraps one new adapter in a Dagger InstanceFactory, so every get() on the result returns that
     * same object.
     */
    public static javax.inject.Provider<EntitlementJavaScriptInterfaceFactory> providerOf(EntitlementJavaScriptInterfaceProvider provider) {
        return InstanceFactory.create(new EntitlementJavaScriptInterfaceFactoryImpl(provider));
    }
}
