/*
 * Builds the delete result carrying NOT_FOUND for an issue id that could not be resolved.
 */
package com.raltalor.purple.android.ui.web.catalog

internal fun deleteIssueNotFound(
    issueId: String
): CatalogJavaScriptInterface.DeleteIssueResult.Error {
    return CatalogJavaScriptInterface.DeleteIssueResult.Error(
        issueId = issueId,
        errorCode = DeleteIssueError.NOT_FOUND
    )
}
