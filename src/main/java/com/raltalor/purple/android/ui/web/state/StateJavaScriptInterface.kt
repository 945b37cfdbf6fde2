package com.raltalor.purple.android.ui.web.state

import android.content.Context
import android.content.SharedPreferences
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.logging.CompanionBase
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.parseAs
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.raltalor.purple.android.ui.web.state.GetStateParams
import com.raltalor.purple.android.ui.web.state.SetStateParams
import com.raltalor.purple.android.ui.web.state.StateResult

/**
 * This class implements the JS API "getState" and "setState" for a WebView. This makes it possible to
 * store custom state information in the WebView's SharedPreferences within JS.
 */
class StateJavaScriptInterface constructor(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val appCoroutineScope: CoroutineScope
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    companion object : CompanionBase()

    /**
     * Get SharedPreferences from [webView] context. We use the "purplestates" preference.
     * Initialized lazily on first access.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        /**
         * The application context is used so the preferences do not hold on to the WebView's
         * activity.
         */
        webView.context.applicationContext.getSharedPreferences("purplestates", Context.MODE_PRIVATE)
    }

    /**
     * Get a property from the WebView's SharedPreferences.
     * The value for getState should be a JSON representation like {"key": "somekey"}
     * The result of getState is sharedpreferences.getString(somekey, null), so null is no error but no data stored for
     * the key (yet).
     */
    @JavascriptInterface
    fun getState(callbackId: String, paramsString: String) {
        launchWithResult(scope, callbackId) {
            val params =
                paramsString.parseAs<GetStateParams>().parseParams {
                    "No valid params provided ('$paramsString')"
                }
            val key = params.key.requireKey { "No valid key provided" }

            // A key that has never been stored yields a null value, which is returned as a normal
            // result and not as an error.
            val value = sharedPreferences.getString(key, null)
            StateResult(key, value)
        }
    }

    /**
     * Sets a property in the WebView's SharedPreferences.
     * The value for setState should be a JSON representation like {"key": "somekey", "value": "somevalue"}
     * If value is null the state for the property in key will be removed from SharedPreferences.
     */
    @JavascriptInterface
    fun setState(callbackId: String, paramsString: String) {
        // Runs on the app-wide scope on the IO dispatcher, so a write still completes if the
        // WebView's own scope is cancelled first.
        launchWithNoResult(appCoroutineScope, callbackId, Dispatchers.IO) {
            val params =
                paramsString.parseAs<SetStateParams>().parseParams {
                    "No valid params provided ('$paramsString')"
                }
            val key = params.key.requireKey { "No valid key provided" }

            val value = params.value

            with(sharedPreferences.edit()) {
                // An explicit null value deletes the key instead of storing null.
                if (value == null) {
                    remove(key)
                } else {
                    putString(key, value)
                }
                // The write is applied asynchronously, so success is reported before the value
                // reaches disk; a following getState still sees it in memory.
                apply()
            }
        }
    }
}
