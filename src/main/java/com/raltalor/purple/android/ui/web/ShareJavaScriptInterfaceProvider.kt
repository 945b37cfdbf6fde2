/*
 * Declares the factory that builds a ShareJavaScriptInterface bound to a possibly null WebView.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.share.ShareJavaScriptInterface

interface ShareJavaScriptInterfaceProvider {

    fun create(webView: WebView?): ShareJavaScriptInterface
}
