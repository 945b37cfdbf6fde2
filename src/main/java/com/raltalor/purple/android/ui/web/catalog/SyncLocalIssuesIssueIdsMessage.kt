/*
 * Singleton no-argument function returning a fixed message about invalid issueIds.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object SyncLocalIssuesIssueIdsMessage : () -> String {

    override fun invoke() = "No valid issueIds provided"
}
