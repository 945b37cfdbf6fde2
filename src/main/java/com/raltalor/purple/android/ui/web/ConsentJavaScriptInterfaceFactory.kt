/*
 * Adds no members to ConsentJavaScriptInterfaceProvider, so a factory instance also serves
 * wherever a provider is expected.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.consent.ConsentJavaScriptInterface

/**
 * Creates the consent interface of a WebView.
 */
interface ConsentJavaScriptInterfaceFactory : ConsentJavaScriptInterfaceProvider {

    override fun create(webView: WebView): ConsentJavaScriptInterface
}
