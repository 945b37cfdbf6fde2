package com.raltalor.purple.android.ui.web.catalog

import app.catalog.toRecord
import app.catalog.IssueRecord
import app.catalog.db.CatalogIssueEntity as Issue

/**
 * Builds a list of [IssueRecord] for the local issues.
 */
internal suspend fun CatalogJavaScriptInterface.getLocalIssueRecords(): List<IssueRecord> {
    // Each local issue's state is fetched one at a time, in list order.
    return repository.getLocalIssues().map { issue: Issue ->
        val state = issue.getIssueState()
        issue.toRecord(state)
    }
}
