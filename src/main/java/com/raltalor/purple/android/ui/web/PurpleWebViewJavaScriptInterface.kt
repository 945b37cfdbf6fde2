/*
 * Exposes closeView and generateCallbackId to page script through the WebView JavaScript bridge.
 * closeView looks for a WebViewCloseListener in a fixed order: the WebView itself, its context,
 * the owning fragment, then that fragment's ancestors. The first match's close is posted to the
 * WebView's UI queue. If no listener is found, it throws JavascriptApiException.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import dispatchers.DispatcherProvider
import app.logging.CompanionBase
import java.util.UUID

internal class PurpleWebViewJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider,
    private val fragment: Fragment
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    companion object : CompanionBase() {}

    @JavascriptInterface
    @Throws(JavascriptApiException::class)
    fun closeView() {
        log.trace { "closeView" }
        when {
            webView is WebViewCloseListener -> {
                val webViewCloseListener = webView as WebViewCloseListener
                webView.post {
                    webViewCloseListener.close()
                }
            }
            // Like the other branches, this posts close to the WebView instead of calling it on the
            // bridge thread.
            webView.context is WebViewCloseListener -> webView.post { (webView.context as WebViewCloseListener).close() }
            fragment is WebViewCloseListener -> webView.post { (fragment as WebViewCloseListener).close() }
            else -> {
                var target: Fragment? = fragment
                // Walks up parentFragment until it reaches a listener or the root. For example, a
                // child fragment inside a host that implements WebViewCloseListener closes the
                // host.
                while (target != null && target !is WebViewCloseListener) {
                    target = target.parentFragment
                }
                if (target is WebViewCloseListener) {
                    val parentFragment: WebViewCloseListener = target
                    webView.post {
                        parentFragment.close()
                    }
                } else {
                    throw JavascriptApiException(
                        "UNKNOWN",
                        "No handler for closeView found"
                    )
                }
            }
        }
    }

    /**
     * Each call returns a new random UUID string, so ids from separate calls differ.
     */
    @JavascriptInterface
    fun generateCallbackId(): String =
        UUID.randomUUID().toString()
}
