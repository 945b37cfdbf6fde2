/*
 * Adapts an IssuePagerJavaScriptInterfaceProvider to the IssuePagerJavaScriptInterfaceFactory
 * interface. The adapter passes the WebView, target object name, multi-issue pager and close
 * callback through unchanged, and providerOf exposes the adapter as a javax.inject Provider.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.WebView;

import com.raltalor.purple.android.ui.web.issuepager.IssuePagerJavaScriptInterface;

import kotlin.jvm.functions.Function0;
import dagger.internal.InstanceFactory;
import com.raltalor.purple.android.presenter.storytelling.MultiIssuePager;
import kotlin.Unit;

public final class IssuePagerJavaScriptInterfaceFactoryImpl implements IssuePagerJavaScriptInterfaceFactory {

    private final IssuePagerJavaScriptInterfaceProvider provider;

    IssuePagerJavaScriptInterfaceFactoryImpl(IssuePagerJavaScriptInterfaceProvider provider) {
        this.provider = provider;
    }

    @Override
    public IssuePagerJavaScriptInterface create(WebView webView, String targetObjectName, MultiIssuePager multiIssuePager, Function0<Unit> onClose) {
        // The Kotlin Function0 close callback is forwarded as is; this class never invokes it.
        return provider.create(webView, targetObjectName, multiIssuePager, onClose);
    }

    /**
     * Wraps one new adapter in a Dagger InstanceFactory, so every get() on the result returns that
     * same object.
     */
    public static javax.inject.Provider<IssuePagerJavaScriptInterfaceFactory> providerOf(IssuePagerJavaScriptInterfaceProvider provider) {
        return InstanceFactory.create(new IssuePagerJavaScriptInterfaceFactoryImpl(provider));
    }
}
