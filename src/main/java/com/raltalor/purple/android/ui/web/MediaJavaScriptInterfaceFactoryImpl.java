/*
 * Adapts a MediaJavaScriptInterfaceProvider to the MediaJavaScriptInterfaceFactory interface. Each
 * create call hands its WebView straight to the provider, and providerOf exposes the adapter as a
 * javax.inject Provider.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.WebView;

import com.raltalor.purple.android.ui.web.media.MediaJavaScriptInterface;

import dagger.internal.InstanceFactory;

public final class MediaJavaScriptInterfaceFactoryImpl implements MediaJavaScriptInterfaceFactory {

    private final MediaJavaScriptInterfaceProvider provider;

    MediaJavaScriptInterfaceFactoryImpl(MediaJavaScriptInterfaceProvider provider) {
        this.provider = provider;
    }

    @Override
    public MediaJavaScriptInterface create(WebView webView) {
        return provider.create(webView);
    }

    /**
     * Wraps one new adapter in a Dagger InstanceFactory, so every get() on the result returns that
     * same object.
     */
    public static javax.inject.Provider<MediaJavaScriptInterfaceFactory> providerOf(MediaJavaScriptInterfaceProvider provider) {
        return InstanceFactory.create(new MediaJavaScriptInterfaceFactoryImpl(provider));
    }
}
