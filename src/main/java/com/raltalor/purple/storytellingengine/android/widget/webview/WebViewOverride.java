/*
 * Lets callers supply the object exposed to page script, made separately for every web view.
 */
package com.raltalor.purple.storytellingengine.android.widget.webview;

import android.webkit.WebView;

/**
 * Makes the JavaScript interface that the engine adds, under its name, to each web view of a page.
 */
public interface WebViewOverride {
    Object createInterface(WebView webView);
}
