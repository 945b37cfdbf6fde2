/*
 * The screen writes the four display fields. getDisplaySettings copies them into a DisplaySettings
 * inside scope.launchForResult and returns at once, leaving the answer to that call under the
 * page's callbackId. Until the screen writes them, the page sees EMBEDDED and every flag false.
 */
package com.raltalor.purple.android.ui.web.appbrowser

import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.logging.CompanionBase
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.DisplayMode
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider

/**
 * JS API "_appBrowser": tells the page how the app shows it, as the screen set it
 * ([PurpleWebView.applyDisplaySettings][com.raltalor.purple.android.ui.web.PurpleWebView]), so the
 * page can leave out its own header, tabs or navigation bar.
 *
 * *getDisplaySettings(String callbackId)* gives {displayMode, hideViewContentHeader, hideViewTabs,
 * hideViewNavBar}.
 */
class AppBrowserJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    data class DisplaySettings(
        val displayMode: DisplayMode,
        val hideViewContentHeader: Boolean,
        val hideViewTabs: Boolean,
        val hideViewNavBar: Boolean,
    )

    /**
     * Volatile so a value written on the screen's thread is seen by a reader on another thread.
     * The four fields are read one at a time, not as a single snapshot.
     */
    @Volatile
    var displayMode: DisplayMode = DisplayMode.EMBEDDED

    @Volatile
    var hideViewContentHeader: Boolean = false

    @Volatile
    var hideViewTabs: Boolean = false

    @Volatile
    var hideViewNavBar: Boolean = false

    @JavascriptInterface
    fun getDisplaySettings(callbackId: String) {
        scope.launchForResult(callbackId) {
            DisplaySettings(displayMode, hideViewContentHeader, hideViewTabs, hideViewNavBar)
        }
    }

    companion object : CompanionBase()
}
