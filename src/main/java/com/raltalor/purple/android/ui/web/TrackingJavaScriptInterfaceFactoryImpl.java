/*
 * Adapts a TrackingJavaScriptInterfaceProvider to the TrackingJavaScriptInterfaceFactory
 * interface. Each create call hands its WebView straight to the provider, and providerOf exposes
 * the adapter as a javax.inject Provider.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.WebView;

import com.raltalor.purple.android.ui.web.tracking.TrackingJavaScriptInterface;

import dagger.internal.InstanceFactory;

public final class TrackingJavaScriptInterfaceFactoryImpl implements TrackingJavaScriptInterfaceFactory {

    private final TrackingJavaScriptInterfaceProvider provider;

    TrackingJavaScriptInterfaceFactoryImpl(TrackingJavaScriptInterfaceProvider provider) {
        this.provider = provider;
    }

    @Override
    public TrackingJavaScriptInterface create(WebView webView) {
        return provider.create(webView);
    }

    /**
     * Wraps one new adapter in a Dagger InstanceFactory, so every get() on the result returns that
     * same object.
     */
    public static javax.inject.Provider<TrackingJavaScriptInterfaceFactory> providerOf(TrackingJavaScriptInterfaceProvider provider) {
        return InstanceFactory.create(new TrackingJavaScriptInterfaceFactoryImpl(provider));
    }
}
