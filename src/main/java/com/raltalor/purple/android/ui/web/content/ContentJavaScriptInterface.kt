package com.raltalor.purple.android.ui.web.content

import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.extensions.IssueUtils
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.kiosk.OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo.ContentElementAlignment
import com.raltalor.purple.android.tracking.TrackingDispatcher
import com.raltalor.purple.android.ui.ActionBarConfigOverride
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.DisplayMode
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.parseAs
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import content.DownloadableIssueService
import kiosk.IssueInfo
import app.model.PreviewIssue
import kiosk.Issue
import app.logging.CompanionBase
import com.raltalor.purple.android.ui.web.content.ContentRequest
import com.raltalor.purple.android.ui.web.content.ElementRequest
import com.raltalor.purple.android.ui.web.content.IssueRequest
import com.raltalor.purple.android.ui.web.content.PageRequest
import app.analytics.events.ContentOpenFailedEvent

/**
 * [BaseJavaScriptInterface] implementation that provides Content related functionality which is offered to JavaScript running within
 * a WebView.
 *
 * @property kioskContext Context of the app.
 * @property connectivityService For checking if we are online.
 * @property downloadableIssueService For querying meta information of issues available in the app.
 * @property trackingManager For dispatching tracking events.
 */
class ContentJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val kioskContext: KioskContext,
    private val connectivityService: ConnectivityService,
    private val downloadableIssueService: DownloadableIssueService,
    private val trackingManager: TrackingDispatcher,
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    /**
     * Opens a content specified by [params] in the app.
     *
     * @param callbackId ID that is linked to the corresponding invocation on JavaScript side.
     * @param params Parameters that describe the content to be opened.
     */
    @JavascriptInterface
    fun open(callbackId: String, params: String?) {
        scope.launchCallback(callbackId) {
            val customParams = params.parseAs<ContentRequest>().requireParsed()
            val issueIds = customParams.issueIds.requireAllValid { "No valid issueIds provided" }
            val filteredIssueInfo = filteredIssues(issueIds, customParams)

            if (filteredIssueInfo.isEmpty()) {
                // Fallback to the first requested id is safe because requireAllValid has already
                // rejected an empty or invalid list.
                val issueId = customParams.initialIssue?.id ?: issueIds.first()
                val failureTrackingEvent =
                    ContentOpenFailedEvent(
                        "collection/$issueId"
                    )
                // Failure tracking copies optional params with upper-cased keys but without the
                // reserved-key check applied on the success path.
                customParams.tracking?.optionalParams?.forEach { param ->
                    failureTrackingEvent.putOptionalParameter(
                        param.key.orEmpty().uppercase(),
                        param.value.orEmpty()
                    )
                }
                trackingManager.trackAction(failureTrackingEvent)
                // Thrown after tracking so the failed open is recorded even though the JavaScript
                // caller receives an error.
                throw JavascriptApiException("NO_ISSUES_FOUND", "No issues left after filtering")
            }
            val issueIdsFiltered = filteredIssueInfo.map { it.id }
            // Keeps the caller's order from issueIds rather than the order the service returned;
            // duplicates in issueIds survive if that id passed filtering.
            val issueIdsOrdered = issueIds.filter { id -> issueIdsFiltered.contains(id) }
            // Any channel issue among the survivors switches the whole open to the channel
            // presenter.
            val channelIssueCount = filteredIssueInfo.count(IssueUtils::isChannelIssue)

            val contentOpenerOptions = Bundle().apply {
                putString(
                    "content_presenter",
                    if (channelIssueCount > 0) "ChannelContentPresenter" else "KioskContentPresenter"
                )
                // With no display block the mode still defaults to EMBEDDED, but no action bar
                // override is stored.
                customParams.display?.let { display ->
                    val displayMode: DisplayMode = display.mode ?: DisplayMode.EMBEDDED
                    putString("display_mode", displayMode.name)
                    putParcelable(
                        "config_action_bar_override",
                        ActionBarConfigOverride(display.showActionBar, isLockAppMenu = displayMode == DisplayMode.MODAL)
                    )
                } ?: putString("display_mode", DisplayMode.EMBEDDED.name)
            }

            val trackingConfig = customParams.tracking?.let { t ->
                val rawParams = t.optionalParams ?: emptyMap()
                val normalizedParams = rawParams.mapKeys { (key, _) -> key.orEmpty().uppercase() }
                // Keys are upper-cased before this check, so "issue_id" or "property_x" are
                // rejected just like their upper-case forms; the first offending key in map order
                // is reported.
                val illegalKey = normalizedParams.keys.firstOrNull { key ->
                    key in reservedKeys || propertyPrefixes.any { prefix -> key.startsWith(prefix) }
                }
                if (illegalKey != null) {
                    throw JavascriptApiException(
                        "ILLEGAL_ARGUMENTS",
                        "tracking.optionalParams contained prohibited key '$illegalKey'",
                    )
                }
                OpenContentParams.TrackingConfig(
                    type = t.type.requireValid { "No valid tracking.type provided" }.uppercase(),
                    optionalParams = normalizedParams
                        .mapValues { (_, v) -> v.orEmpty() },
                )
            } ?: run {
                // With no tracking block, the tracking type follows the issue that will open
                // first: the requested initial issue if it survived filtering, otherwise the first
                // id in caller order.
                val initialIssue = customParams.initialIssue
                val initialIssueIndex: Issue = initialIssue
                    ?.takeIf { it.id in issueIdsFiltered }
                    ?.let { ii -> filteredIssueInfo.first { i -> i.id == ii.id } }
                    ?: filteredIssueInfo.first { i -> i.id == issueIdsOrdered[0] }
                OpenContentParams.TrackingConfig(
                    type = initialIssueIndex.let { i -> if (IssueUtils.isChannelIssue(i)) "ARTICLE" else "ISSUE" },
                )
            }

            // The initial issue is dropped (null) when its id is blank or was filtered out, so
            // content opens at the first ordered issue instead.
            val params = OpenContentParams(issueIdsOrdered, customParams.initialIssue?.let { ii -> ii.toInitialIssueInfo(issueIdsOrdered) }, trackingConfig)
            kioskContext.shouldOpenContent(params, contentOpenerOptions)
        }
    }

    /**
     * Converts [this][IssueRequest] to [OpenContentParams.InitialIssueInfo].
     *
     * @param availableIssuesId List of IDs that are available in the app.
     */
    private fun IssueRequest.toInitialIssueInfo(availableIssuesId: List<String>): OpenContentParams.InitialIssueInfo? {
        // Page info is kept only alongside a valid, available issue id; a page without a usable
        // issue is ignored.
        return if (!this.id.isNullOrBlank() && availableIssuesId.contains(this.id)) {
            OpenContentParams.InitialIssueInfo(
                this.id,
                this.page?.let { initialPage -> initialPage.toInitialPageInfo() }
            )
        } else {
            null
        }
    }

    /**
     * Converts [this][PageRequest] to [OpenContentParams.InitialIssueInfo.InitialPageInfo].
     */
    private fun PageRequest.toInitialPageInfo(): OpenContentParams.InitialIssueInfo.InitialPageInfo =
        OpenContentParams.InitialIssueInfo.InitialPageInfo(
            this.id,
            this.alias,
            this.index,
            this.element?.toInitialElementInfo()
        )

    /**
     * Converts [this][ElementRequest] to [OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo].
     */
    private fun ElementRequest.toInitialElementInfo(): OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo =
        OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo(
            this.aliasOrId.requireValid { "No valid aliasOrId provided" },
            this.alignment?.toContentElementAlignment()
                ?: OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo.ContentElementAlignment.TOP_LEFT
        )

    /**
     * Converts [this][ElementAlignment] to [ContentElementAlignment].
     */
    private fun ElementAlignment.toContentElementAlignment(): ContentElementAlignment =
        when (this) {
            ElementAlignment.TOP_LEFT -> ContentElementAlignment.TOP_LEFT
            ElementAlignment.TOP_CENTER -> ContentElementAlignment.TOP_CENTER
            ElementAlignment.TOP_RIGHT -> ContentElementAlignment.TOP_RIGHT
            ElementAlignment.CENTER_LEFT -> ContentElementAlignment.CENTER_LEFT
            ElementAlignment.CENTER_CENTER -> ContentElementAlignment.CENTER_CENTER
            ElementAlignment.CENTER_RIGHT -> ContentElementAlignment.CENTER_RIGHT
            ElementAlignment.BOTTOM_LEFT -> ContentElementAlignment.BOTTOM_LEFT
            ElementAlignment.BOTTOM_CENTER -> ContentElementAlignment.BOTTOM_CENTER
            ElementAlignment.BOTTOM_RIGHT -> ContentElementAlignment.BOTTOM_RIGHT
        }

    /**
     * Filters the issues specified by [issueIds] and returns a [List] of corresponding [Issue] objects.
     * If [params] are offline only, [loadFromDatabase] is invoked in order to return the database result.
     * If we're not connected to a network, [loadFromDatabase] is invoked and we check if result is empty.
     * Otherwise we attempt to request an up-to-date list of issues from [DownloadableIssueService].
     * If no exception occurs, we return the result. On any exception other than [OfflineException] we fall back to database.
     *
     * @param issueIds List of IDs of issues which are to be filtered.
     * @param params Parameters that describe the content to be opened.
     */
    private suspend fun filteredIssues(issueIds: List<String>, params: ContentRequest): List<Issue> {
        return when {
            // Offline-only requests never touch the network even when connected.
            params.isOfflineOnly -> loadFromDatabase(issueIds)
            !connectivityService.isConnected() -> {
                loadFromDatabase(issueIds).ifEmpty {
                    // Connectivity is read again because it may have returned while the database
                    // was queried; if so an empty list is returned and open reports
                    // NO_ISSUES_FOUND instead of an offline error.
                    if (!connectivityService.isConnected()) {
                        // No local content available and no connectivity
                        throw OfflineException()
                    }
                    emptyList()
                }
            }
            else -> {
                try {
                    // Network results are returned as-is, without the local completeness checks
                    // that loadFromDatabase applies.
                    downloadableIssueService.getIssuesById(issueIds)
                } catch (exception: Exception) {
                    if (exception is OfflineException) {
                        // OfflineException is passed through so the caller sees an offline error
                        // rather than a silent local fallback.
                        throw exception
                    } else {
                        logger.error(exception) {
                            "Error getting issue details, falling back to local issues only: ${exception.message}"
                        }
                        // Any other failure falls back to local issues, which may yield an empty
                        // list and thus NO_ISSUES_FOUND.
                        loadFromDatabase(issueIds)
                    }
                }
            }
        }
    }

    /**
     * Checks for each ID in [issueIds] if the corresponding [Issue] is known and contains all relevant information.
     * Preview issues are kept if they have preview contents, other issues if they are synced and have pub packages.
     *
     * @param issueIds List of IDs of issues which are to be checked on.
     */
    private suspend fun loadFromDatabase(issueIds: List<String>): List<Issue> {
        // Output keeps the order of issueIds; unknown ids and incomplete issues are skipped, and
        // repeated ids are added once per occurrence.
        val result = mutableListOf<Issue>()
        for (issueId in issueIds) {
            val issue = downloadableIssueService.getIssue(issueId)
            when (issue) {
                is PreviewIssue -> if (issue.pageList().isNotEmpty()) { result.add(issue) }
                is IssueInfo -> if (issue.contentBundles.isNotEmpty()) { result.add(issue) }
                else -> continue
            }
        }
        return result
    }

    companion object : CompanionBase() {

        /**
         * Names the app fills in itself; JavaScript may not set them through
         * tracking.optionalParams. Compared against upper-cased keys, so entries must stay upper
         * case.
         */
        private val reservedKeys: List<String> = listOf(
            "ISSUE_ID",
            "ISSUE_NAME",
            "PUBLICATION_ID",
            "PUBLICATION_NAME",
            "PAGE_ID",
            "PAGE_LABEL",
            "PAGE_TITLE",
            "PAGE_SECTION",
            "PAGE_ALIAS",
            "PAGE_NUMBER",
            "PAGE_INDEX",
        )

        /**
         * Any optional key beginning with one of these prefixes is rejected; entries must also be
         * upper case to match.
         */
        private val propertyPrefixes: List<String> = listOf("PROPERTY_")
    }
}
