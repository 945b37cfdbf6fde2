/*
 * A single method: the caller passes the WebView and gets back a CatalogJavaScriptInterface.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface

/**
 * Builds the catalog interface for the given WebView.
 */
interface CatalogJavaScriptInterfaceProvider {

    fun create(webView: WebView): CatalogJavaScriptInterface
}
