/*
 * A single method: the caller passes the WebView and gets back a MediaJavaScriptInterface.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.media.MediaJavaScriptInterface

/**
 * Builds the media interface for the given WebView.
 */
interface MediaJavaScriptInterfaceProvider {

    fun create(webView: WebView): MediaJavaScriptInterface
}
