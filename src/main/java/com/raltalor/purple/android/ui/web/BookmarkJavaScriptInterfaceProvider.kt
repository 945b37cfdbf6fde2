/*
 * Declares the factory that builds a BookmarkJavaScriptInterface for a possibly null WebView and a
 * ContentLoaderSource.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.bookmark.BookmarkJavaScriptInterface
import app.issue.ContentLoaderSource

interface BookmarkJavaScriptInterfaceProvider {

    fun create(webView: WebView?, issuePagesPager: ContentLoaderSource): BookmarkJavaScriptInterface
}
