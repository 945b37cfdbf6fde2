/*
 * Adds no members to IssueJavaScriptInterfaceProvider and keeps its four-argument create, so an
 * instance serves wherever a provider is expected. The caller supplies the web view,
 * targetObjectName, content bundle and pager on every call.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment
import com.raltalor.purple.android.ui.web.issue.IssueJavaScriptInterface

/**
 * Creates the issue interface for a WebView of the given content, shown in the given pager.
 */
interface IssueJavaScriptInterfaceFactory : IssueJavaScriptInterfaceProvider {

    override fun create(
        webView: WebView,
        targetObjectName: String,
        contentBundle: ContentBundle,
        issuePager: IssuePagerFragment
    ): IssueJavaScriptInterface
}
