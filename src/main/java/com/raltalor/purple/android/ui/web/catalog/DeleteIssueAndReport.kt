package com.raltalor.purple.android.ui.web.catalog

internal suspend fun CatalogJavaScriptInterface.deleteIssueAndReport(
    lookup: CatalogJavaScriptInterface.IssueLookup,
    issueId: String
): CatalogJavaScriptInterface.DeleteIssueResult.IssueDeleted {
    // The cast throws ClassCastException unless the caller already resolved the lookup to
    // FoundIssue.
    kioskManager.deleteIssue((lookup as CatalogJavaScriptInterface.IssueLookup.FoundIssue).issue)
    repository.deleteIssue(issueId)
    return CatalogJavaScriptInterface.DeleteIssueResult.IssueDeleted(issueId)
}
