/*
 * Adapts a WebRequestHandler to the WebViewRequestInterceptor interface, passing URL override
 * checks and request interception straight through and returning the handler's answers unchanged.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.raltalor.purple.storytellingengine.android.widget.webview.WebViewRequestInterceptor

class WebViewRequestHandlerAdapter(private val requestHandler: WebRequestHandler) : WebViewRequestInterceptor {

    override fun shouldOverrideUrl(url: String): Boolean {
        return requestHandler.shouldOverrideUrl(url)
    }

    override fun shouldInterceptRequest(webResourceRequest: WebResourceRequest): WebResourceResponse? {
        return requestHandler.shouldInterceptRequest(webResourceRequest)
    }
}
