/*
 * Contract for turning a WebView, possibly null, into its share interface.
 */
package com.raltalor.purple.android.ui.web.share

import android.webkit.WebView

/**
 * Builds the share interface of a WebView.
 */
interface ShareJavaScriptInterfaceCreator {

    fun get(webView: WebView?): ShareJavaScriptInterface
}
