/*
 * Runs a JavaScript string in the WebView and discards its result, since no callback is passed.
 */
package app.platform

import android.webkit.WebView

fun WebView.runJavascript(javaScript: String) {
    evaluateJavascript(javaScript, null)
}
