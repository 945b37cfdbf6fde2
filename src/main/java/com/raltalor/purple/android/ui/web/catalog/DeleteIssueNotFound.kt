package com.raltalor.purple.android.ui.web.catalog

/**
 * Builds the failure result for an id that matched no issue; no lookup is done here.
 */
internal fun deleteIssueNotFound(
    issueId: String
): CatalogJavaScriptInterface.DeleteIssueResult.DeleteIssueFailure {
    return CatalogJavaScriptInterface.DeleteIssueResult.DeleteIssueFailure(
        issueId = issueId,
        error = DeleteIssueError.NOT_FOUND
    )
}
