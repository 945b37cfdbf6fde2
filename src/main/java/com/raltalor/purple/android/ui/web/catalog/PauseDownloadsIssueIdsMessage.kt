/*
 * Singleton no-argument function returning a fixed message about absent issueIds.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object PauseDownloadsIssueIdsMessage : () -> String {

    override fun invoke() = "No issueIds provided"
}
