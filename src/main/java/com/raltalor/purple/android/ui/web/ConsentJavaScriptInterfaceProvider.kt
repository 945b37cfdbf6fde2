/*
 * A single method: the caller passes the WebView and gets back a ConsentJavaScriptInterface.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.consent.ConsentJavaScriptInterface

/**
 * Builds the consent interface for the given WebView.
 */
interface ConsentJavaScriptInterfaceProvider {

    fun create(webView: WebView): ConsentJavaScriptInterface
}
