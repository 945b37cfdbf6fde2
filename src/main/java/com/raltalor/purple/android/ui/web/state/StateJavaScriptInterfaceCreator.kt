/*
 * Contract for turning a WebView, possibly null, into its state interface.
 */
package com.raltalor.purple.android.ui.web.state

import android.webkit.WebView

/**
 * Builds the state interface of a WebView.
 */
interface StateJavaScriptInterfaceCreator {

    fun get(webView: WebView?): StateJavaScriptInterface
}
