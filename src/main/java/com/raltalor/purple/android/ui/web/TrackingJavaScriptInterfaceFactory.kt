/*
 * Adds no members to the tracking provider; its create accepts a null WebView and returns a
 * TrackingJavaScriptInterface.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.tracking.TrackingJavaScriptInterface

/**
 * Creates the tracking interface of a WebView.
 */
interface TrackingJavaScriptInterfaceFactory : TrackingJavaScriptInterfaceProvider {

    override fun create(webView: WebView?): TrackingJavaScriptInterface
}
