/*
 * A single method: the caller passes the WebView and gets back a ContentJavaScriptInterface.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.content.ContentJavaScriptInterface

/**
 * Builds the content interface for the given WebView.
 */
interface ContentJavaScriptInterfaceProvider {

    fun create(webView: WebView): ContentJavaScriptInterface
}
