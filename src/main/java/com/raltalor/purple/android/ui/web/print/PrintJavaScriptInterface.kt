/*
 * Switches to the main dispatcher before it touches the web view, because WebView methods must run
 * on the UI thread while JavaScript calls arrive on another thread.
 */
package com.raltalor.purple.android.ui.web.print

import android.content.Context
import android.print.PrintManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.logging.CompanionBase
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import kotlinx.coroutines.withContext

/**
 * JS API "_print": *print(String callbackId)* opens the system print dialog for the page shown,
 * named after its title. Fails with NOT_SUPPORTED where the device has no print service.
 */
class PrintJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    @JavascriptInterface
    fun print(callbackId: String) {
        scope.launchWithNoResult(callbackId) {
            withContext(dispatcherProvider.main) {
                // as? turns a missing service, or one of another type, into null, which then
                // becomes the NOT_SUPPORTED error.
                val printManager = webView.context.getSystemService(Context.PRINT_SERVICE) as? PrintManager
                    ?: throw JavascriptApiException("NOT_SUPPORTED", "No print service available")
                // A null or blank title falls back to the package name, so an untitled page is
                // printed under the app's package name.
                val jobName = webView.title?.takeIf { it.isNotBlank() } ?: webView.context.packageName
                // The adapter takes the same job name, and null attributes leave the print options
                // to the print dialog.
                printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), null)
            }
        }
    }

    companion object : CompanionBase()
}
