/*
 * A single method: the caller passes the WebView and gets back an EntitlementJavaScriptInterface.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.entitlement.EntitlementJavaScriptInterface

/**
 * Builds the entitlement interface for the given WebView.
 */
interface EntitlementJavaScriptInterfaceProvider {

    fun create(webView: WebView): EntitlementJavaScriptInterface
}
