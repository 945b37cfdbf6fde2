/*
 * Two hooks on a web view's traffic: one decides about navigation to a URL, the other may return a
 * response for a resource request.
 */
package com.raltalor.purple.storytellingengine.android.widget.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * Takes part in the requests of the engine's web views: it may handle a URL itself or answer a
 * request.
 */
public interface WebViewRequestInterceptor {

    boolean shouldOverrideUrl(String url);

    WebResourceResponse shouldInterceptRequest(WebResourceRequest webResourceRequest);
}
