/*
 * Adds no members to the store provider; its create accepts a null WebView.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.store.StoreJavaScriptInterface

/**
 * Creates the store interface of a WebView.
 */
interface StoreJavaScriptInterfaceFactory : StoreJavaScriptInterfaceProvider {

    override fun create(webView: WebView?): StoreJavaScriptInterface
}
