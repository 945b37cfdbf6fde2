/*
 * Builds the issue pager JavaScript interface for one WebView page and URL, backed by a
 * MultiIssuePager; onClose defaults to a no-op.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.ui.web.issuepager.IssuePagerJavaScriptInterface
import com.raltalor.purple.android.presenter.storytelling.MultiIssuePager

interface IssuePagerJavaScriptInterfaceFactory {
    fun create(
        webView: WebView,
        url: String,
        multiIssuePager: MultiIssuePager,
        onClose: () -> Unit = {}
    ): IssuePagerJavaScriptInterface
}
