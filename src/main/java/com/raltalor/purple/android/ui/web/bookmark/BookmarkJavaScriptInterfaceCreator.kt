/*
 * get takes a nullable WebView and a nullable source; BookmarkJavaScriptInterfaceInstanceFactory
 * implements it.
 */
package com.raltalor.purple.android.ui.web.bookmark

import android.webkit.WebView
import app.issue.ContentLoaderSource

/**
 * Builds the bookmark interface of a WebView for the given content source, which may be null.
 */
interface BookmarkJavaScriptInterfaceCreator {

    fun get(webView: WebView?, source: ContentLoaderSource?): BookmarkJavaScriptInterface
}
