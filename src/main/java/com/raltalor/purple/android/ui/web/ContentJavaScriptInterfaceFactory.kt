/*
 * Adds no members to ContentJavaScriptInterfaceProvider, so a factory instance also serves
 * wherever a provider is expected.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.content.ContentJavaScriptInterface

/**
 * Creates the content interface of a WebView.
 */
interface ContentJavaScriptInterfaceFactory : ContentJavaScriptInterfaceProvider {

    override fun create(webView: WebView): ContentJavaScriptInterface
}
