/*
 * Keeps two providers and calls each of them again on every get. Each new
 * BookmarkJavaScriptInterface therefore receives what the bindings yield at that moment, together
 * with the caller's web view and content source, either of which may be null.
 */
package com.raltalor.purple.android.ui.web.bookmark;

import android.webkit.WebView;
import app.issue.ContentLoaderSource;
import com.raltalor.purple.android.bookmarks.BookmarkManager;
import dispatchers.DispatcherProvider;
import javax.inject.Provider;

/**
 * Builds one BookmarkJavaScriptInterface per web view from the component's providers; the dependencies are resolved
 * on each get call, the web view and the other arguments given by the caller.
 */
public final class BookmarkJavaScriptInterfaceInstanceFactory implements BookmarkJavaScriptInterfaceCreator {
  private final Provider<DispatcherProvider> dispatcherProvider;

  private final Provider<BookmarkManager> bookmarkManagerProvider;

  /**
   * Package-private, so other code goes through create.
   */
  BookmarkJavaScriptInterfaceInstanceFactory(Provider<DispatcherProvider> dispatcherProvider,
      Provider<BookmarkManager> bookmarkManagerProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.bookmarkManagerProvider = bookmarkManagerProvider;
  }

  /**
   * Adds nothing to the constructor; null providers are accepted here and only throw once get
   * calls them.
   */
  public static BookmarkJavaScriptInterfaceInstanceFactory create(Provider<DispatcherProvider> dispatcherProvider,
      Provider<BookmarkManager> bookmarkManagerProvider) {
    return new BookmarkJavaScriptInterfaceInstanceFactory(dispatcherProvider, bookmarkManagerProvider);
  }

  @Override
  public BookmarkJavaScriptInterface get(WebView webView, ContentLoaderSource source) {
    // The positional order must match the interface constructor: web view, dispatcher, bookmark
    // manager, then source.
    return new BookmarkJavaScriptInterface(webView, dispatcherProvider.get(), bookmarkManagerProvider.get(), source);
  }
}
