/*
 * Adds the issue to the current storage, then downloads it from the given url and tracks a started
 * event.
 */
package com.raltalor.purple.android.kiosk

import app.analytics.events.IssueDownloadStartedEvent
import kiosk.Issue

internal class StartIssueDownloadsAction(
    private val manager: PurpleIssueContentManager,
    private val issue: Issue,
    private val url: String
) {
    suspend operator fun invoke() {
        // The result is ignored, so the download starts whether or not adding succeeded.
        manager.addIssueToStorage(manager.getCurrentStorage(), issue, true)
        manager.contentManager.startDownload(issue.contentId, url)
        manager.trackingManager.trackAction(IssueDownloadStartedEvent(issue))
    }
}
