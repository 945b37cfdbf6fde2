/*
 * Adapts an IssueJavaScriptInterfaceProvider to the IssueJavaScriptInterfaceFactory interface. The
 * adapter passes the WebView, target object name, content bundle and issue pager through
 * unchanged, and providerOf exposes the adapter as a javax.inject Provider.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.WebView;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment;
import com.raltalor.purple.android.ui.web.issue.IssueJavaScriptInterface;

import dagger.internal.InstanceFactory;

public final class IssueJavaScriptInterfaceFactoryImpl implements IssueJavaScriptInterfaceFactory {

    private final IssueJavaScriptInterfaceProvider provider;

    IssueJavaScriptInterfaceFactoryImpl(IssueJavaScriptInterfaceProvider provider) {
        this.provider = provider;
    }

    @Override
    public IssueJavaScriptInterface create(WebView webView, String targetObjectName, ContentBundle contentBundle, IssuePagerFragment issuePager) {
        // Arguments go to the provider in the same order they arrive; nothing is checked or
        // altered here.
        return provider.create(webView, targetObjectName, contentBundle, issuePager);
    }

    /**
     * Wraps one new adapter in a Dagger InstanceFactory, so every get() on the result returns that
     * same object.
     */
    public static javax.inject.Provider<IssueJavaScriptInterfaceFactory> providerOf(IssueJavaScriptInterfaceProvider provider) {
        return InstanceFactory.create(new IssueJavaScriptInterfaceFactoryImpl(provider));
    }
}
