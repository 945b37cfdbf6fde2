/*
 * Wraps an optional delegate WebChromeClient for a PurpleWebView. Almost every callback is
 * forwarded to the delegate, and callbacks that return a value fall back to the base
 * WebChromeClient when no delegate is set. Popup windows are handled here instead. onCreateWindow
 * gives WebView a new WebView that is never added to a layout, and that popup's client sends each
 * URL it tries to load into handleOpenUrl. handleOpenUrl first offers URLs that are not http,
 * https or file to the view's action URL manager; otherwise it opens them in the in-app browser
 * destination through the navigation controller.
 */
package com.raltalor.purple.android.ui.web

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.navigateIfNotCurrent
import app.logging.CompanionBase
import app.navigation.NavigationDirections
import util.UrlUtils

internal class PurpleWebChromeClient(
    private val purpleWebView: PurpleWebView,
) : WebChromeClient() {

    companion object : CompanionBase() {}

    private var delegate: WebChromeClient? = null

    /**
     * Client for the popups made in onCreateWindow. Returning true from shouldOverrideUrlLoading
     * stops the popup from loading the URL itself, so a handled URL is shown only where
     * handleOpenUrl routed it.
     */
    private val popupWebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleOpenUrl(url)
        }
    }

    /**
     * Returns true when the URL was taken over, either as an action URL or by in-app browser
     * navigation. It returns false when neither applies, and then the popup WebView loads the URL
     * itself.
     */
    fun handleOpenUrl(url: String): Boolean {
        val actionUrlManager = purpleWebView.actionUrlManager
        // The action URL manager is consulted only for schemes other than http, https and file,
        // and only when the web view has a manager. For example, an https link skips straight to
        // the in-app browser.
        if (!UrlUtils.isHttpUrl(url) && !UrlUtils.isHttpsUrl(url) && !UrlUtils.isFileUrl(url) && actionUrlManager != null) {
            val uri = Uri.parse(url)
            val handled = actionUrlManager.handleActionUrlAsync(ActionUrl(uri))
            // A false result from the manager falls through to the in-app browser below, so an
            // unrecognised action URL is still opened there.
            if (handled) {
                return true
            }
        }
        // The context must itself be a FragmentActivity. Any other context, including a wrapper
        // around an activity, makes the method return false.
        val activity = purpleWebView.context
        return if (activity is FragmentActivity) {
            log.debug { "Open external url in in-app browser: $url" }
            val args = NavigationDirections.web(
                url = url,
                title = "",
                showTitleBar = true,
                showControls = true,
                allowOpenExternal = true
            )
            // The destination is marked external, so pages opened this way get no bridge access.
            purpleWebView.findNavController().navigateIfNotCurrent(activity, args)
            true
        } else {
            false
        }
    }

    override fun onConsoleMessage(message: String, lineNumber: Int, sourceID: String) {
        delegate?.onConsoleMessage(message, lineNumber, sourceID)
    }

    /**
     * Each request gets a new WebView whatever isDialog and isUserGesture say, and the request is
     * always accepted.
     */
    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        val context = view.context
        val popupView = WebView(context)
        popupView.webViewClient = popupWebViewClient
        // WebView supplies a WebViewTransport in resultMsg.obj; the cast throws if obj is anything
        // else.
        val transport: WebView.WebViewTransport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = popupView
        // Sending the message hands popupView back to WebView as the new window. WebView expects
        // this message to be sent whenever onCreateWindow returns true.
        resultMsg.sendToTarget()
        return true
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        delegate?.onShowCustomView(view, callback)
    }

    /**
     * Returns true whether or not a delegate is set, so WebView treats each console message as
     * handled.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        delegate?.onConsoleMessage(consoleMessage)
        return true
    }

    override fun onShowCustomView(view: View, requestedOrientation: Int, callback: CustomViewCallback) {
        delegate?.onShowCustomView(view, requestedOrientation, callback)
    }

    /**
     * Set a WebChromeClient to be used to delegate all events by this WebChromeClient.
     */
    fun setDelegate(delegate: WebChromeClient?) {
        this.delegate = delegate
    }

    override fun getDefaultVideoPoster(): Bitmap? {
        // Falls back to the base implementation both when no delegate is set and when the delegate
        // returns null.
        return delegate?.defaultVideoPoster ?: super.getDefaultVideoPoster()
    }

    override fun getVideoLoadingProgressView(): View? {
        return delegate?.videoLoadingProgressView ?: super.getVideoLoadingProgressView()
    }

    /**
     * Without a delegate the callback is never invoked.
     */
    override fun getVisitedHistory(callback: ValueCallback<Array<String>>) {
        delegate?.getVisitedHistory(callback)
    }

    override fun onCloseWindow(window: WebView) {
        delegate?.onCloseWindow(window)
    }

    @SuppressWarnings("deprecation")
    override fun onExceededDatabaseQuota(
        url: String,
        databaseIdentifier: String,
        currentQuota: Long,
        estimatedSize: Long,
        totalUsedQuota: Long,
        quotaUpdater: WebStorage.QuotaUpdater
    ) {
        delegate?.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater)
    }

    override fun onGeolocationPermissionsHidePrompt() {
        delegate?.onGeolocationPermissionsHidePrompt()
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
        // Without a delegate the geolocation callback is never answered.
        delegate?.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onHideCustomView() {
        delegate?.onHideCustomView()
    }

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        // The delegate's answer is used as is, since the Boolean is never null. super runs only
        // when no delegate is set; the same pattern holds for the other JS dialog callbacks below.
        return delegate?.onJsAlert(view, url, message, result) ?: super.onJsAlert(view, url, message, result)
    }

    override fun onJsBeforeUnload(view: WebView, url: String, message: String, result: JsResult): Boolean {
        return delegate?.onJsBeforeUnload(view, url, message, result) ?: super.onJsBeforeUnload(view, url, message, result)
    }

    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        return delegate?.onJsConfirm(view, url, message, result) ?: super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(
        view: WebView,
        url: String,
        message: String,
        defaultValue: String,
        result: JsPromptResult
    ): Boolean {
        return delegate?.onJsPrompt(view, url, message, defaultValue, result) ?: super.onJsPrompt(view, url, message, defaultValue, result)
    }

    override fun onJsTimeout(): Boolean {
        return delegate?.onJsTimeout() ?: super.onJsTimeout()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onPermissionRequest(request: PermissionRequest) {
        delegate?.onPermissionRequest(request)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onPermissionRequestCanceled(request: PermissionRequest) {
        delegate?.onPermissionRequestCanceled(request)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        delegate?.onProgressChanged(view, newProgress)
    }

    @SuppressWarnings("deprecation")
    override fun onReachedMaxAppCacheSize(requiredStorage: Long, quota: Long, quotaUpdater: WebStorage.QuotaUpdater) {
        delegate?.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap) {
        delegate?.onReceivedIcon(view, icon)
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        delegate?.onReceivedTitle(view, title)
    }

    override fun onReceivedTouchIconUrl(view: WebView, url: String, precomposed: Boolean) {
        delegate?.onReceivedTouchIconUrl(view, url, precomposed)
    }

    override fun onRequestFocus(view: WebView) {
        delegate?.onRequestFocus(view)
    }

    /**
     * If the delegate returns true, it takes over filePathCallback and must eventually call it, as
     * WebView expects for a handled chooser.
     */
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        return delegate?.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }
}
