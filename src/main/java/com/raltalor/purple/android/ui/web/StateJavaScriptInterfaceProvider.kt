/*
 * Declares the factory that builds a StateJavaScriptInterface bound to a possibly null WebView.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.state.StateJavaScriptInterface

interface StateJavaScriptInterfaceProvider {

    fun create(webView: WebView?): StateJavaScriptInterface
}
