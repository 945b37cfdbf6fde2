/*
 * Declares the factory that builds a StoreJavaScriptInterface bound to a possibly null WebView.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.store.StoreJavaScriptInterface

interface StoreJavaScriptInterfaceProvider {

    fun create(webView: WebView?): StoreJavaScriptInterface
}
