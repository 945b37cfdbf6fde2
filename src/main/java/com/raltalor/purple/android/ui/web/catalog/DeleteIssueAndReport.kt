package com.raltalor.purple.android.ui.web.catalog

internal suspend fun CatalogJavaScriptInterface.deleteIssueAndReport(
    lookup: CatalogJavaScriptInterface.IssueLookup,
    issueId: String
): CatalogJavaScriptInterface.DeleteIssueResult.Deleted {
    // The cast throws ClassCastException unless the caller already resolved the lookup to
    // Found.
    kioskManager.deleteIssue((lookup as CatalogJavaScriptInterface.IssueLookup.Found).issue)
    repository.deleteIssue(issueId)
    return CatalogJavaScriptInterface.DeleteIssueResult.Deleted(issueId)
}
