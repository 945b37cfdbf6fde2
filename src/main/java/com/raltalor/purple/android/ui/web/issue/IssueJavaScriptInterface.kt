package com.raltalor.purple.android.ui.web.issue

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.parseAs
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import com.raltalor.purple.android.ui.web.issue.BaseUrlResult
import com.raltalor.purple.android.ui.web.issue.OpenFileParams
import com.raltalor.purple.android.ui.web.issue.PagesResult
import com.raltalor.purple.android.ui.web.issue.TocResult
import com.raltalor.purple.android.ui.web.issue.toPageInfo
import com.raltalor.purple.android.ui.web.issue.toTocEntry
import kotlinx.coroutines.withContext
import mu.KLogging

/**
 * This class provides functionality to communicate between a [WebView] loading the web representation of an
 * [ContentBundle] and Android native.
 *
 * @param webView                 A reference to the [WebView], which loads the HTML content of one of the [IssuePagerFragment]` pages.
 * @param dispatcherProvider      The dispatcher provider.
 * @param contentId               The content id of the content currently loaded
 * @param contentBundle           A reference to the [ContentBundle].
 * @param issuePagerFragment      A reference to the parent [IssuePagerFragment].
 */
class IssueJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val contentId: String,
    private val contentBundle: ContentBundle,
    private val issuePagerFragment: IssuePagerFragment
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    /**
     * The companion extends KLogging and adds no members of its own.
     */
    companion object : KLogging()

    /**
     * Returns a [BaseUrlResult] with the base URL of the content currently loaded.
     *
     * @param callbackId The identifier which enables the actual caller to handle the
     *   result.
     */
    @JavascriptInterface
    fun getBaseUrl(callbackId: String) =
        coroutineScope.launchWithResult(
            callbackId,
            transformResultFunc = {
                val baseUrl = Uri.Builder()
                    .scheme("stcontent")
                    .authority(contentId)
                    .path("/")
                    .build()
                    .toString()
                BaseUrlResult(baseUrl)
            }
        )

    /**
     * Returns a [PagesResult] object, which contains information about each page of the
     * [ContentBundle] the JavaScript interface is currently processing.
     *
     * @param callbackId The identifier which enables the actual caller to handle the
     *   result.
     */
    @JavascriptInterface
    fun getPages(callbackId: String) =
        coroutineScope.launchWithResult(
            callbackId,
            transformResultFunc = {
                val pages = contentBundle.index.contents.map { it.toPageInfo() }
                PagesResult(pages)
            }
        )

    /**
     * Returns a [TocResult] result, containing all relevant information about the table of
     * contents of the [ContentBundle] the JavaScript interface is currently processing.
     *
     * @param callbackId The identifier which enables the actual caller to handle the
     *   result.
     */
    @JavascriptInterface
    fun getToc(callbackId: String) =
        coroutineScope.launchWithResult(
            callbackId,
            transformResultFunc = {
                val toc = ContentBundleUtils.getNavigation(contentBundle)?.navigationNodes.orEmpty().map { it.toTocEntry() }
                TocResult(toc)
            }
        )

    /**
     * Opens a file based on the provided JSON parameters.
     *
     * The JSON string is parsed into an [OpenFileParams] object.
     *
     * @param callbackId The identifier which enables the actual caller to handle the
     *   result.
     * @param paramsAsJsonString The JSON string representing the parameters for opening the
     *   file.
     */
    @JavascriptInterface
    fun openFile(callbackId: String, paramsAsJsonString: String?) =
        coroutineScope.launchVoid(
            callbackId,
            executeWorkFunc = {
                val params = paramsAsJsonString
                    ?.parseAs<OpenFileParams>()
                    ?: throw IllegalArgumentException("No valid params provided")

                val url = params.url
                if (url.isNullOrBlank()) {
                    // Empty or whitespace-only urls are rejected here, so setUrl below never
                    // receives null or a blank string.
                    throw IllegalArgumentException("No valid url provided")
                }
                params.target?.let {
                    // Target and mode are matched against enum constant names exactly, case
                    // included, before parse is called, so an unknown string fails with a clear
                    // message instead of reaching parse.
                    if (!STOpenFileAction.Target.values().map { target -> target.name }.contains(it)) {
                        throw IllegalArgumentException("No valid target provided")
                    }
                }
                params.mode?.let {
                    // Same rule as for target: a null mode skips the check and falls back to MODAL
                    // below, but a present, unknown name rejects the whole call.
                    if (!STOpenFileAction.Mode.values().map { mode -> mode.name }.contains(it)) {
                        throw IllegalArgumentException("No valid mode provided")
                    }
                }

                val action = STOpenFileAction().apply {
                    // The smart cast from the isNullOrBlank check above lets url pass here as
                    // non-null.
                    setUrl(url)
                    // A missing target defaults to INTERNAL; a present one has already passed the
                    // name check above.
                    setTarget(params.target?.let { target -> STOpenFileAction.Target.parse(target) } ?: STOpenFileAction.Target.INTERNAL)
                    setMode(params.mode?.let { mode -> STOpenFileAction.Mode.parse(mode) } ?: STOpenFileAction.Mode.MODAL)
                    // Defaults when a flag is absent: not dismissible, closeable, not fullscreen,
                    // no toolbar. Only closeable defaults to true.
                    setDismissible(params.dismissible ?: false)
                    setCloseable(params.closeable ?: true)
                    setFullscreen(params.fullscreen ?: false)
                    setShowsToolbar(params.showsToolbar ?: false)
                }

                withContext(dispatcherProvider.main) {
                    // Only the native call runs on the provider's dispatcher; parsing and checks
                    // above run in whatever context launchVoid uses, so a bad request fails before
                    // any UI work starts.
                    issuePagerFragment.onStorytellingAction(action)
                }
            }
        )
}
