/*
 * An implementation receives the web view and the lifecycle flag on each call and returns the
 * bridge for that view.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.app.AppJavaScriptInterface

/** Creates the "_app" bridge of a web view; with [dispatchLifecycleOnStart] it follows the activity's lifecycle. */
interface AppJavaScriptInterfaceProvider {
    fun create(webView: WebView, dispatchLifecycleOnStart: Boolean): AppJavaScriptInterface
}
