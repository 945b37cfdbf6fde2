/*
 * Maps each locally stored preview issue to a record carrying that issue's current state.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.PreviewIssueRecord
import app.catalog.toPreviewRecord

suspend fun CatalogJavaScriptInterface.loadPreviewIssues(): List<PreviewIssueRecord> {
    val previewIssues = repository.getLocalPreviewIssues()
    return previewIssues.map { it.toPreviewRecord(it.getIssueState()) }
}
