package com.raltalor.purple.android.ui.web.metadata

import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.logging.CompanionBase
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.parseAs
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import java.util.concurrent.ConcurrentHashMap
import metadata.MetadataManager

/**
 * JS API "_metadata": the values the app knows about the page shown (for a page of an issue, its
 * id, alias, title, index, file name and the metadata, added with [addValue]) and, for any
 * other key, the app's own metadata.
 *
 * *getMetadata(String callbackId)* gives the page's values as an object; *getValue(String
 * callbackId, {key})* gives one value, or null.
 */
class MetadataJavascriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val metadataManager: MetadataManager,
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    data class GetValueParams(val key: String? = null)

    private val values = ConcurrentHashMap<String, String>()

    /** Adds a value of the page shown; a null value removes the key. */
    fun addValue(key: String, value: String?) {
        if (value == null) values.remove(key) else values[key] = value
    }

    /** [addValue] in the call form the login screen uses. */
    fun setValue(key: String, value: String?) = addValue(key, value)

    @JavascriptInterface
    fun getMetadata(callbackId: String) {
        scope.launchForResult(callbackId) { values.toSortedMap() }
    }

    @JavascriptInterface
    fun getValue(callbackId: String, paramsJson: String?) {
        scope.launchForResult(callbackId) {
            val key = requireNonBlank(paramsJson.parseAs<GetValueParams>().requiredArgument().key) { "No valid key provided" }
            values[key] ?: metadataManager.metadata[key]
        }
    }

    companion object : CompanionBase()
}
