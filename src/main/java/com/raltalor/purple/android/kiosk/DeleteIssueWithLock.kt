/*
 * Deletes an issue's content package while holding that issue's mutex; a null issue does nothing.
 */
package com.raltalor.purple.android.kiosk

import kotlinx.coroutines.sync.withLock
import kiosk.Issue

/**
 * The suspend implementation of **deleteIssue()**.
 */
internal suspend fun deleteIssueWithLock(
    issue: Issue?,
    manager: PurpleIssueContentManager,
) {
    issue?.let {
        val lock = manager.getMutexForIssue(it)
        // Deletion runs only while this issue's mutex is held.
        lock.withLock {
            deleteIssueLocked(manager, it)
        }
    }
}
