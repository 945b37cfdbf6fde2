package com.raltalor.purple.android.ui.web.share

import android.content.ActivityNotFoundException
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.logging.CompanionBase
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.parseAs
import app.sharing.ShareIntents
import util.findActivity
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.raltalor.purple.android.ui.web.share.ShareParams

/**
 *  This interface provides an API for opening the system share activity.
 */
class ShareJavaScriptInterface constructor(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider()
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    companion object : CompanionBase()

    /**
     * Starts the system share activity.
     *
     * @param callbackId    Identifier for the callback used to send results back to JS.
     * @param paramsString  String representation of JSON object which includes details about
     *                      a subject and text to share. The JSON object has to contain a text
     *                      field with a non-blank value. A subject, which is allowed to be null,
     *                      will be added to the text to make sure all information are shared.
     */
    @JavascriptInterface
    fun share(callbackId: String, paramsString: String) {
        /**
         * Runs on the interface's own scope and reports only success or failure to the JS
         * callback; any exception thrown inside is what the caller sees as the error.
         */
        launchWithNoResult(scope, callbackId) {
            val params =
                paramsString.parseAs<ShareParams>()
                    ?: throw IllegalArgumentException("No valid params provided")
            // A missing, empty or whitespace-only text is rejected before anything is built, so
            // the share sheet never opens with nothing to share.
            val text = params.text
            if (text.isNullOrBlank()) {
                throw IllegalArgumentException("No valid text provided")
            }
            val subject = params.subject
            // Subject is appended after the text, separated by one space, and only when non-blank;
            // text "Read this" with subject "News" gives "Read this News".
            val shareText = buildString {
                append(text)
                if (!subject.isNullOrBlank()) {
                    append(" ")
                    append(subject)
                }
            }
            // Looking up the activity and starting it happen on the main thread, since the JS
            // bridge call arrives on a background thread.
            withContext(Dispatchers.Main) {
                val context = webView.context
                val activity = context.findActivity()
                val intent = ShareIntents.createShareIntent(shareText, activity)
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // A device with no activity able to take the share intent reports an "UNKNOWN"
                    // error to JS instead of crashing.
                    throw JavascriptApiException("UNKNOWN", e.message, e)
                }
            }
        }
    }
}
