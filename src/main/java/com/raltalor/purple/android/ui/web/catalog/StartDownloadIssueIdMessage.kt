/*
 * Singleton no-argument function returning a fixed message about an invalid issueId.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object StartDownloadIssueIdMessage : () -> String {

    override fun invoke() = "No valid issueId provided"
}
