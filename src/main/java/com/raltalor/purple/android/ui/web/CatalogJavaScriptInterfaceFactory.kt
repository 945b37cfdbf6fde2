/*
 * Adds no members to CatalogJavaScriptInterfaceProvider, so a factory instance also serves
 * wherever a provider is expected.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface

/**
 * Creates the catalog interface of a WebView.
 */
interface CatalogJavaScriptInterfaceFactory : CatalogJavaScriptInterfaceProvider {

    override fun create(webView: WebView): CatalogJavaScriptInterface
}
