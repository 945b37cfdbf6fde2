/*
 * Loads local issues and preview issues in parallel on the IO dispatcher.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.LocalIssueResults
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun CatalogJavaScriptInterface.loadLocalIssues(): LocalIssueResults = coroutineScope {
    val issues = async(dispatcherProvider.io) { getLocalIssueRecords() }
    val previewIssues = async(dispatcherProvider.io) { loadPreviewIssues() }
    // Inside coroutineScope, a failure in either load cancels the other and is rethrown here.
    LocalIssueResults(issues.await(), previewIssues.await())
}
