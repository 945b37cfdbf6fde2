package com.raltalor.purple.android.kiosk

import kiosk.Issue

/**
 * Provides a lambda message builder function for [addOrUpdateIssue] logging, containing
 * the issue `title`.
 */
internal fun addOrUpdateIssueLogMessage(issue: Issue): () -> String? {
    // Returned as a lambda so the string is built only when the message is actually logged.
    return { "[${issue.name}] addOrUpdateIssue" }
}
