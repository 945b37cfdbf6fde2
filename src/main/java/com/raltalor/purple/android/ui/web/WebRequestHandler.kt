/*
 * The three url checks default to false, so a handler overrides only those that apply to it.
 * shouldInterceptRequest has no default, so every handler must implement it.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

/**
 * Answers the requests of a web view for one kind of url (app assets, dynamic resources, bookmark
 * images, issue files) from local files; null lets the web view load the request itself.
 */
interface WebRequestHandler {

    /** True when [url] is of the kind this handler serves. */
    fun canHandle(url: String): Boolean = false

    /** True when [url] is a file of an issue. */
    fun isIssueUrl(url: String): Boolean = false

    /** True when the web view should not load [url] itself. */
    fun shouldOverrideUrl(url: String): Boolean = false

    /**
     * Called with the whole request, including its headers and method, not only its url.
     */
    fun shouldInterceptRequest(webResourceRequest: WebResourceRequest): WebResourceResponse?
}
