/*
 * Evaluates non-blank scripts in a web view's page. The null callback throws away the script's
 * result.
 */
package util

import android.webkit.WebView

/** Runs scripts in the page of a web view. */
object WebViewScripts {

    /** Evaluates [script] in the page shown by [webView]; blank scripts are skipped. */
    @JvmStatic
    fun run(webView: WebView, script: String) {
        if (script.isNotBlank()) {
            webView.evaluateJavascript(script, null)
        }
    }
}
