/*
 * Removes the content package stored under the issue's contentId, and does nothing when none
 * exists.
 */
package com.raltalor.purple.android.kiosk

import kiosk.Issue

/**
 * The locked suspend implementation of **deleteIssue()**.
 */
internal suspend fun deleteIssueLocked(
    manager: PurpleIssueContentManager,
    issue: Issue,
) {
    manager.contentManager.getPackage(issue.contentId)?.let {
        manager.contentManager.removePackage(it)
    }
}
