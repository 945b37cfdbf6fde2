/*
 * Adds an issue to the current storage and, only if that returns true, starts its download and
 * then tracks a download-started event.
 */
package com.raltalor.purple.android.kiosk

import app.analytics.events.IssueDownloadStartedEvent
import kiosk.Issue

internal class StartIssueDownloadAction(
    private val manager: PurpleIssueContentManager,
    private val issue: Issue
) {
    suspend operator fun invoke() {
        val storage = manager.getCurrentStorage()
        // Only download when the issue could be added to the storage
        if (!manager.addIssueToStorage(storage, issue, true)) return

        // No url is passed here.
        manager.contentManager.startDownload(issue.contentId, null)
        manager.trackingManager.trackAction(IssueDownloadStartedEvent(issue))
    }
}
