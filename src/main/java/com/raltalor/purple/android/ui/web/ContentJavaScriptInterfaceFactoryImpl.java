/*
 * Adapts a ContentJavaScriptInterfaceProvider to the ContentJavaScriptInterfaceFactory interface.
 * Each create call hands its WebView straight to the provider, and providerOf exposes the adapter
 * as a javax.inject Provider.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.WebView;

import com.raltalor.purple.android.ui.web.content.ContentJavaScriptInterface;

import dagger.internal.InstanceFactory;

public final class ContentJavaScriptInterfaceFactoryImpl implements ContentJavaScriptInterfaceFactory {

    private final ContentJavaScriptInterfaceProvider provider;

    ContentJavaScriptInterfaceFactoryImpl(ContentJavaScriptInterfaceProvider provider) {
        this.provider = provider;
    }

    @Override
    public ContentJavaScriptInterface create(WebView webView) {
        return provider.create(webView);
    }

    /**
     * Wraps one new adapter in a Dagger InstanceFactory, so every get() on the result returns that
     * same object.
     */
    public static javax.inject.Provider<ContentJavaScriptInterfaceFactory> providerOf(ContentJavaScriptInterfaceProvider provider) {
        return InstanceFactory.create(new ContentJavaScriptInterfaceFactoryImpl(provider));
    }
}
