/*
 * Adapts a BookmarkJavaScriptInterfaceCreator to the BookmarkJavaScriptInterfaceProvider
 * interface. createProvider wraps one adapter in a Provider. Each create call hands the web view
 * and the ContentLoaderSource to the creator's get method and returns the resulting bookmark
 * bridge.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.WebView;

import com.raltalor.purple.android.ui.web.bookmark.BookmarkJavaScriptInterface;

import com.raltalor.purple.android.ui.web.bookmark.BookmarkJavaScriptInterfaceCreator;
import dagger.internal.InstanceFactory;
import app.issue.ContentLoaderSource;

import javax.inject.Provider;

public final class BookmarkJavaScriptInterfaceFactory implements BookmarkJavaScriptInterfaceProvider {
    private final BookmarkJavaScriptInterfaceCreator delegate;


    /**
     * Package-private, so outside code gets an instance only through createProvider.
     */
    BookmarkJavaScriptInterfaceFactory(BookmarkJavaScriptInterfaceCreator delegate) {
        this.delegate = delegate;
    }

    public static Provider<BookmarkJavaScriptInterfaceProvider> createProvider(BookmarkJavaScriptInterfaceCreator delegate) {
        // Uses InstanceFactory.create, so the Provider returns this one adapter on every get().
        return InstanceFactory.create(new BookmarkJavaScriptInterfaceFactory(delegate));
    }

    @Override
    public BookmarkJavaScriptInterface create(WebView webView, ContentLoaderSource source) {
        // Passes source through as given, including null, and adds no caching of its own.
        return delegate.get(webView, source);
    }

}
