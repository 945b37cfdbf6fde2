/*
 * Besides the web view, create takes the issue url, the MultiIssuePager and an onClose callback,
 * all given by the caller for the interface it returns.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.presenter.storytelling.MultiIssuePager
import com.raltalor.purple.android.ui.web.issuepager.IssuePagerJavaScriptInterface

/**
 * Builds the issue pager interface of a WebView that shows the issue [url] in the given pager.
 */
interface IssuePagerJavaScriptInterfaceProvider {

    fun create(
        webView: WebView,
        url: String,
        multiIssuePager: MultiIssuePager,
        onClose: () -> Unit
    ): IssuePagerJavaScriptInterface
}
