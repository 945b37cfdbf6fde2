/*
 * Adds no members to EntitlementJavaScriptInterfaceProvider, so a factory instance also serves
 * wherever a provider is expected.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.entitlement.EntitlementJavaScriptInterface

/**
 * Creates the entitlement interface of a WebView.
 */
interface EntitlementJavaScriptInterfaceFactory : EntitlementJavaScriptInterfaceProvider {

    override fun create(webView: WebView): EntitlementJavaScriptInterface
}
