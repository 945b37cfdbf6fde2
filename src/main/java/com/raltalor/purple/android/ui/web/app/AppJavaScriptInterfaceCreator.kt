/*
 * Takes the same arguments as AppJavaScriptInterfaceProvider.create under the name get;
 * AppJavaScriptInterfaceInstanceFactory implements it.
 */
package com.raltalor.purple.android.ui.web.app

import android.webkit.WebView

/**
 * Builds the app interface of a WebView; the flag tells whether the lifecycle is dispatched on start.
 */
interface AppJavaScriptInterfaceCreator {

    fun get(webView: WebView, dispatchLifecycleOnStart: Boolean): AppJavaScriptInterface
}
