/*
 * Records the scripts evaluated in a web view so tests can wait for a bridge's answer: the
 * subclass appends each script before passing it on, and awaitScript runs the main looper and
 * polls the list. ScriptsShadow keeps the same record as a Robolectric shadow of WebView. Both
 * lists are synchronized so appends and the test's reads don't race.
 */
package com.raltalor.purple.android.ui.web

import android.content.Context
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/** A web view that keeps every script the app evaluates in its page, as a page would see them. */
class RecordingWebView(context: Context) : WebView(context) {

    val scripts: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        scripts += script
        super.evaluateJavascript(script, resultCallback)
    }

    /** Runs the main looper until a script containing [text] was evaluated, and returns it. */
    fun awaitScript(text: String): String {
        // 500 rounds, each idling the looper and then sleeping 10 ms, give a bridge's background
        // work about five seconds to post its answer.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // Iterating a synchronized list needs its lock; the first matching script wins, so an
            // earlier answer is still found after later ones arrive.
            synchronized(scripts) { scripts.firstOrNull { it.contains(text) } }?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("No script with '$text' in $scripts")
    }
}

/** The web views' shadow that keeps every script the app evaluates in them, as their pages would see them. */
@Implements(WebView::class)
class ScriptsShadow : ShadowWebView() {

    val scripts: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        super.evaluateJavascript(script, callback)
    }
}
