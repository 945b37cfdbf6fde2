/*
 * Adds no members to MediaJavaScriptInterfaceProvider, so a factory instance also serves wherever
 * a provider is expected.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.media.MediaJavaScriptInterface

/**
 * Creates the media interface of a WebView.
 */
interface MediaJavaScriptInterfaceFactory : MediaJavaScriptInterfaceProvider {

    override fun create(webView: WebView): MediaJavaScriptInterface
}
