/*
 * Resolves each requested issue id to a stored or preview issue, then handles all ids concurrently
 * and folds the outcomes into a response keyed by issue id. Found issues get refreshIssue called
 * on the issue content manager and are reported as paused; ids matching neither lookup get a
 * NOT_FOUND error. All lookups finish before any concurrent work starts.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface.IssueLookup
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface.PauseDownloadResult
import app.catalog.DownloadPauseStatus
import app.catalog.PauseDownloadsResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Pauses the downloads of the given [issueIds] and reports the outcome per issue.
 */
internal suspend fun CoroutineScope.pauseDownloads(
    issueIds: List<String>,
    catalogInterface: CatalogJavaScriptInterface
): PauseDownloadsResponse {
    // The regular issue is tried first; the preview lookup runs only when it returns null.
    val issueLookups = issueIds.map { issueId ->
        catalogInterface.repository.findIssueById(issueId)?.let {
            IssueLookup.Found(issueId, it)
        } ?: catalogInterface.repository.findPreviewIssueById(issueId)?.let {
            IssueLookup.Found(issueId, it)
        } ?: IssueLookup.NotFound(issueId)
    }

    val pauseDownloadResults = issueLookups.map { issueLookup ->
        async {
            when (issueLookup) {
                is IssueLookup.Found -> {
                    catalogInterface.issueContentManager.refreshIssue(issueLookup.issue)
                    PauseDownloadResult.DownloadPaused(issueLookup.issueId)
                }

                is IssueLookup.NotFound -> {
                    PauseDownloadResult.Error(
                        issueLookup.issueId,
                        PauseDownloadError.NOT_FOUND
                    )
                }
            }
        }
    }.awaitAll()

    // Duplicate ids in issueIds collapse to one map entry, with the last result winning; an empty
    // list yields an empty map.
    return pauseDownloadResults.associate { result ->
        val status = when (result) {
            is PauseDownloadResult.DownloadPaused -> DownloadPauseStatus(paused = true)
            is PauseDownloadResult.Error -> DownloadPauseStatus(paused = false, error = result.errorCode)
        }
        result.issueId to status
    }.let {
        PauseDownloadsResponse(downloadPauseStatusMap = it)
    }
}
