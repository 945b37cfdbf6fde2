/*
 * Declares the factory that builds a TrackingJavaScriptInterface bound to a possibly null WebView.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.tracking.TrackingJavaScriptInterface

interface TrackingJavaScriptInterfaceProvider {

    fun create(webView: WebView?): TrackingJavaScriptInterface
}
