package com.raltalor.purple.android.kiosk

import app.analytics.events.IssueDownloadStartedEvent
import kiosk.Issue

internal class StartIssueDownloadAction(
    private val manager: PurpleIssueContentManager,
    private val issue: Issue
) {
    suspend operator fun invoke() {
        val storage = manager.currentStorage()
        // Only download when the issue could be added to the storage
        if (!manager.addIssueToStorage(storage, issue, true)) return

        manager.contentManager.startDownload(issue.id)
        manager.trackingManager.track(IssueDownloadStartedEvent(issue))
    }
}
